/*
 * Login request that adds user name, password and version to ServiceRequest; it has only setters,
 * so nothing in this class reads the values back.
 */
package com.bradetra.assessment.service;

public class LoginRequest extends ServiceRequest {

    private String userName;
    private String password;
    private String version;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
