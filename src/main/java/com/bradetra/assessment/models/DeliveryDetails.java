/*
 * Holds the receiver, photo, bank and identity data captured for one delivery, as plain fields
 * with getters and setters and no checks. An instance travels inside DeliveryDetailsRequest, where
 * Gson turns it into JSON keyed by these field names, so renaming a field changes what the service
 * receives. Every String or PhotoInformation field starts as null and every flag as false until a
 * setter runs.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

public class DeliveryDetails implements Serializable {

    //Weaver or his representative
    private String receiverName;
    private String receiverRelationship;
    private String receiverMobileNumber;
    /**
     * Three photo slots for the receiver; each stays null until set, and Gson leaves null fields
     * out of the JSON by default.
     */
    private PhotoInformation personPhoto;
    private PhotoInformation idProofPhoto;
    private PhotoInformation bankPassbookPhoto;
    /**
     * Flags default to false, and nothing here ties them to the fields they describe, so setting a
     * flag does not clear the related text or photo.
     */
    private boolean notAccepting;
    private String remarks;
    /**
     * The field keeps its is prefix while the accessors are isNotWeaver and setNotWeaver, so the
     * JSON key is isNotWeaver, taken from the field and not from the accessors.
     */
    private boolean isNotWeaver;

    //Bank Details
    private String bankName;
    private String bankAccNumber;
    private String ifscCode;
    /**
     * This field and isAadhaarNotAvailable spell the word differently, and each spelling is its
     * own JSON key, so match them exactly when building or reading the payload.
     */
    private String aadharNumber;
    private boolean isAadhaarNotAvailable;
    private boolean bankAccNotAvailable;
    private boolean notWillingToProvideBankAcc;
    /**
     * Text fields for an identity other than the main one; they carry whatever strings callers
     * set, with no format checks.
     */
    private String alternateIdType;
    private String idNumber;

    /**
     * A fourth photo slot, kept apart from the receiver photos; like them it stays null unless
     * set.
     */
    private PhotoInformation pcdPhoto;

    public boolean isNotWeaver() {
        return isNotWeaver;
    }

    /**
     * Writes the field isNotWeaver; only the parameter drops the is prefix.
     */
    public void setNotWeaver(boolean notWeaver) {
        isNotWeaver = notWeaver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverRelationship() {
        return receiverRelationship;
    }

    public void setReceiverRelationship(String receiverRelationship) {
        this.receiverRelationship = receiverRelationship;
    }

    public String getReceiverMobileNumber() {
        return receiverMobileNumber;
    }

    public void setReceiverMobileNumber(String receiverMobileNumber) {
        this.receiverMobileNumber = receiverMobileNumber;
    }

    public PhotoInformation getPersonPhoto() {
        return personPhoto;
    }

    public void setPersonPhoto(PhotoInformation personPhoto) {
        this.personPhoto = personPhoto;
    }

    public PhotoInformation getIdProofPhoto() {
        return idProofPhoto;
    }

    public void setIdProofPhoto(PhotoInformation idProofPhoto) {
        this.idProofPhoto = idProofPhoto;
    }

    public PhotoInformation getBankPassbookPhoto() {
        return bankPassbookPhoto;
    }

    public void setBankPassbookPhoto(PhotoInformation bankPassbookPhoto) {
        this.bankPassbookPhoto = bankPassbookPhoto;
    }

    public boolean isNotAccepting() {
        return notAccepting;
    }

    public void setNotAccepting(boolean notAccepting) {
        this.notAccepting = notAccepting;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccNumber() {
        return bankAccNumber;
    }

    public void setBankAccNumber(String bankAccNumber) {
        this.bankAccNumber = bankAccNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public boolean isAadhaarNotAvailable() {
        return isAadhaarNotAvailable;
    }

    public void setAadhaarNotAvailable(boolean aadhaarNotAvailable) {
        isAadhaarNotAvailable = aadhaarNotAvailable;
    }

    public boolean isBankAccNotAvailable() {
        return bankAccNotAvailable;
    }

    public void setBankAccNotAvailable(boolean bankAccNotAvailable) {
        this.bankAccNotAvailable = bankAccNotAvailable;
    }

    public PhotoInformation getPcdPhoto() {
        return pcdPhoto;
    }

    public void setPcdPhoto(PhotoInformation pcdPhoto) {
        this.pcdPhoto = pcdPhoto;
    }

    public String getAlternateIdType() {
        return alternateIdType;
    }

    public void setAlternateIdType(String alternateIdType) {
        this.alternateIdType = alternateIdType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public boolean isNotWillingToProvideBankAcc() {
        return notWillingToProvideBankAcc;
    }

    public void setNotWillingToProvideBankAcc(boolean notWillingToProvideBankAcc) {
        this.notWillingToProvideBankAcc = notWillingToProvideBankAcc;
    }
}
