/*
 * Runs one service call off the main thread. onPreExecute shows a modal progress dialog, and
 * doInBackground checks connectivity and dispatches to a ServiceProxy method chosen by name.
 * onPostExecute then dismisses the dialog and hands the result and any failure reason to the
 * callback on the UI thread. The Context is held only weakly; once it has been collected or the
 * task is cancelled, the background work and the callback are skipped. Pass the service method
 * name first to execute, with an optional dispatch key second.
 */
package com.bradetra.assessment.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bradetra.assessment.service.ServiceProxy;
import com.bradetra.assessment.service.ServiceRequest;

import java.lang.ref.WeakReference;

public class ServiceRequestTask extends AsyncTask<String, Void, Object> {
    public enum RequestFailureReason{
        NO_NETWORK
    }
    public interface ServiceRequestCallback {
        void handleResult(Object responseObj, RequestFailureReason reason);
    }
    private WeakReference<Context> contextWeakReference;
    private ProgressDialog progressDialog;
    private ServiceRequest request;
    private ServiceRequestCallback callback;
    /**
     * Written on the background thread and read in onPostExecute. It stays null unless the network
     * check fails, so a null result with a null reason means some other failure.
     */
    private RequestFailureReason failureReason = null;

    public ServiceRequestTask(Context context, ServiceRequest request, ServiceRequestCallback callback) {
        this.contextWeakReference = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(contextWeakReference.get(), "", "Please wait...", true);
    }

    @Override
    protected Object doInBackground(String... strings) {
        // These early exits return null and leave failureReason null.
        if(isCancelled() || contextWeakReference.get() == null || strings.length == 0 || strings[0] == null){
            return null;
        }
        if(!Utils.isNetworkAvailable(contextWeakReference.get())){
            failureReason = RequestFailureReason.NO_NETWORK;
            return null;
        }
        try{
            // If the proxy throws, the stack trace is printed and the task yields null with no
            // failure reason. Callers cannot tell this apart from an unknown method name.
            return callMethod(strings[0], strings.length > 1 ? strings[1] : null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        if(contextWeakReference.get() == null || isCancelled()) {
            return;
        }
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if(callback != null){
            callback.handleResult(obj, failureReason);
        }
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private Object callMethod(String methodName, String identifier) {
        ServiceProxy serviceProxy = new ServiceProxy();
        // The optional second argument picks the branch, while the first is still passed on as the
        // method name. For example, execute("X", "Login") calls callForLoginService(request, "X").
        // A key that matches no case returns null.
        switch (identifier != null ? identifier : methodName) {
            case "SubmitDeliveryDetails":
                return serviceProxy.submitDetails(request, methodName);

            case "GetSummaryByUserId":
                return serviceProxy.getSummary(request, methodName);

            case "Login":
                return serviceProxy.callForLoginService(request, methodName);

            case "GetPassbooks":
                return serviceProxy.getPassbooks(request, methodName);

            default:
                return null;
        }
    }
}
