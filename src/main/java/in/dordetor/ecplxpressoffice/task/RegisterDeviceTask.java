/*
 * Posts device registration parameters to the "XpressofficeRegisterDevice" endpoint through
 * ImsRestClient in the background and passes the response string to
 * InfoActivity.handleRegisterDeviceResponse. The constructor opens the wait dialog and
 * deliverResult closes it, so the dialog covers the whole request.
 */
package in.dordetor.ecplxpressoffice.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;

import java.util.HashMap;

public class RegisterDeviceTask extends AsyncTask {
	@SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private HashMap<String, String> params;
    private ProgressDialog progressDialog;
    public RegisterDeviceTask(Activity thisActivity, HashMap<String, String> requestParams) {
        mActivity = thisActivity;
        params = requestParams;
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
        // The dialog is indeterminate and cannot be cancelled, so the user waits until
        // deliverResult closes it.
        progressDialog = ProgressDialog.show(mActivity, "", "Please wait ...", true, false, null);
    }
    protected void deliverResult(String results) {
        dismissProgress();
        // instanceof is false for null, so a null activity or one of another type just skips the
        // callback.
        if (mActivity instanceof InfoActivity) {
            InfoActivity activity = (InfoActivity) mActivity;
            activity.handleRegisterDeviceResponse(results);
        }
    }
    /**
     * The execute arguments are ignored; the map from the constructor is posted.
     */
    protected String registerDevice(Object... params) {
        return ImsRestClient.postJson("XpressofficeRegisterDevice", this.params);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return registerDevice(params);
    }
    @Override
    protected void onPostExecute(Object s) {
        deliverResult((String) s);
    }
}
