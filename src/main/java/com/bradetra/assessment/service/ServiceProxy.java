/*
 * Wraps RestHelper with one method per reply type; each method posts the request to the given
 * service name and casts the parsed reply. The constants are the service names callers pass as
 * requestUrl. Every method catches any failure and returns null instead, so callers must treat
 * null as a failed call, whether from the network, an HTTP status or parsing. One RestHelper is
 * shared by all calls on an instance.
 */
package com.bradetra.assessment.service;

import android.util.Log;

public class ServiceProxy {

    private RestHelper restHelper = new RestHelper();

    public static final String URL_LOGIN = "Login";
    public static final String SUBMIT_DETAILS = "SubmitDeliveryDetails";
    public static final String GET_PASSBOOKS = "GetPassbooks";
    public static final String GET_SUMMARY = "GetSummaryByUserId";

    /**
     * Errors are logged with an empty tag and the exception message, which for HTTP failures is
     * the status code set by RestHelper.
     */
    public LoginResponse callForLoginService(ServiceRequest request, String requestUrl) {
        LoginResponse response;
        try {
            response = (LoginResponse) restHelper.callRestService(requestUrl, RestHelper.METHOD_POST, request, LoginResponse.class);
        } catch (Exception e){
            Log.e("", e.getMessage());
            response = null;
        }
        return response;
    }

    public ServiceResponse submitDetails(ServiceRequest request, String requestUrl) {
        ServiceResponse response;
        try {
            // Parsed only as the base ServiceResponse, so any extra reply fields are dropped.
            response = (ServiceResponse) restHelper.callRestService(requestUrl, RestHelper.METHOD_POST, request, ServiceResponse.class);
        } catch (Exception e){
            Log.e("", e.getMessage());
            response = null;
        }
        return response;
    }

    public PassbooksResponse getPassbooks(ServiceRequest request, String requestUrl) {
        PassbooksResponse response;
        try {
            response = (PassbooksResponse) restHelper.callRestService(requestUrl, RestHelper.METHOD_POST, request, PassbooksResponse.class);
        } catch (Exception e){
            Log.e("", e.getMessage());
            response = null;
        }
        return response;
    }

    /**
     * Unlike the other methods, this one prints the stack trace rather than logging the message on
     * failure.
     */
    public SummaryResponse getSummary(ServiceRequest request, String requestUrl) {
        SummaryResponse response;
        try {
            response = (SummaryResponse) restHelper.callRestService(requestUrl, RestHelper.METHOD_POST, request, SummaryResponse.class);
        } catch (Exception e){
            e.printStackTrace();
            response = null;
        }
        return response;
    }


    /**
     * Builds a canned success reply with status 1 after a half-second pause, without touching the
     * network; an interrupt is only printed and the reply is still returned.
     */
    private ServiceResponse getDummyResponse() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ServiceResponse response = new ServiceResponse();
        response.setStatus("1");
        return response;
    }
    /**
     * The same canned reply, typed as LoginResponse with no sub-districts.
     */
    private LoginResponse getDummyLoginResponse() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LoginResponse response = new LoginResponse();
        response.setStatus("1");
        return response;
    }
}
