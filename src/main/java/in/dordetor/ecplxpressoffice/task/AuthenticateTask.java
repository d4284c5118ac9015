/*
 * Sends login parameters to the "Authenticate" endpoint through ImsRestClient on a background
 * thread and passes the response string to LoginActivty.handleLoginResponse. A non-cancelable wait
 * dialog appears as soon as the task is constructed, and deliverResult closes it before the
 * activity handles the response.
 */
package in.dordetor.ecplxpressoffice.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.activity.LoginActivty;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;

import java.util.HashMap;

public class AuthenticateTask extends AsyncTask {
	@SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private HashMap<String, String> params;
    private ProgressDialog progressDialog;
    /**
     * Opening the dialog here means the task should be built on the UI thread, just before
     * execute.
     */
    public AuthenticateTask(Activity thisActivity, HashMap<String, String> loginParams) {
        mActivity = thisActivity;
        params = loginParams;
        showProgress();
    }
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    private void showProgress() {
        dismissProgress();
        if (mActivity != null) {
            progressDialog = ProgressDialog.show(mActivity, "", "Please wait ...", true, false, null);
        }
    }
    /**
     * If the activity is not a LoginActivty, the response is dropped, but the dialog is still
     * closed.
     */
    protected void deliverResult(String results) {
        dismissProgress();
        if (mActivity != null && mActivity instanceof LoginActivty) {
            LoginActivty activity = (LoginActivty) mActivity;
            activity.handleLoginResponse(results);
        }
    }
    /**
     * The execute arguments are ignored; the map given to the constructor is what gets posted.
     */
    protected String authenticate(Object... params) {
        return ImsRestClient.postJson("Authenticate", this.params);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return authenticate(params);
    }
    @Override
    protected void onPostExecute(Object s) {
        deliverResult((String) s);
    }
}
