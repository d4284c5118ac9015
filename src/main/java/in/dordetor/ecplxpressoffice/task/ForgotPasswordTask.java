/*
 * Posts the request map given at construction to the "XpressofficeForgotPwd" endpoint of
 * ImsRestClient on a background thread and passes the response string to LoginActivty. The
 * blocking dialog is shown in the constructor, so the task must be created on the UI thread.
 * onPostExecute dismisses the dialog before handing over the response.
 */
package in.dordetor.ecplxpressoffice.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;

import java.util.HashMap;

public class ForgotPasswordTask extends AsyncTask<Object, Void, String> {

    @SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private ProgressDialog progressDialog;
    private HashMap<String, String> requestParams;

    public ForgotPasswordTask(Activity activity, HashMap<String, String> requestMap) {
        this.mActivity = activity;
        this.requestParams = requestMap;
        showProgress();
    }

    private void showProgress() {
        dismissProgress();
        // The dialog is indeterminate and not cancelable, so it stays until deliverResult
        // dismisses it.
        progressDialog = ProgressDialog.show(mActivity, "", "Please wait ...", true, false, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object[] params) {
        return requestForgotPassword(params);
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void deliverResult(String data) {
        dismissProgress();
        // The dialog is dismissed for any host, but only a LoginActivty receives the response.
        if (mActivity != null && mActivity instanceof LoginActivty) {
            ((LoginActivty) mActivity).handleResetResponse(data);
        }
    }

    /**
     * Arguments given to execute are ignored; only requestParams is sent.
     */
    protected String requestForgotPassword(Object... params) {
        return ImsRestClient.postJson("XpressofficeForgotPwd",
                requestParams);
    }

    @Override
    protected void onPostExecute(String str) {
        deliverResult(str);
    }

}
