/*
 * Reply listing passbooks on top of the ServiceResponse fields. Gson fills the list from the
 * passbooks key and leaves it null when the key is missing.
 */
package com.bradetra.assessment.service;

import com.bradetra.assessment.models.PassbookDetails;

import java.util.List;

public class PassbooksResponse extends ServiceResponse {
    private List<PassbookDetails> passbooks;

    public List<PassbookDetails> getPassbooks() {
        return passbooks;
    }

    public void setPassbooks(List<PassbookDetails> passbooks) {
        this.passbooks = passbooks;
    }
}
