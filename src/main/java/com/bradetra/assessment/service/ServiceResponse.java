/*
 * Service reply with a status and an error message; status also has a setter, while errorMessage
 * has only a getter.
 */
package com.bradetra.assessment.service;

import java.io.Serializable;

public class ServiceResponse implements Serializable {

    // "1" means success
    private String status;
    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
