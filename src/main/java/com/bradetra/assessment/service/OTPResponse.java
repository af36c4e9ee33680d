/*
 * Reply carrying an OTP string on top of the ServiceResponse fields; the JSON key is the uppercase
 * name OTP.
 */
package com.bradetra.assessment.service;

public class OTPResponse extends ServiceResponse {

    private String OTP;

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }
}
