/*
 * Posts device update parameters to the "XpressofficeUpdateDevice" endpoint through ImsRestClient
 * in the background and passes the response string to InfoActivity.handleRequestResponse. The
 * constructor opens the wait dialog and deliverResult closes it, so the dialog covers the whole
 * request.
 */
package in.dordetor.ecplxpressoffice.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;

import java.util.HashMap;

public class UpdateDeviceTask extends AsyncTask {
	@SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private HashMap<String, String> params;
    private ProgressDialog progressDialog;
    /**
     * Building the task opens the wait dialog, so it should be created on the UI thread right
     * before execute.
     */
    public UpdateDeviceTask(Activity thisActivity, HashMap<String, String> requestParams) {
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
        progressDialog = ProgressDialog.show(mActivity, "", "Please wait ...", true, false, null);
    }
    /**
     * The dialog closes even when the activity is not an InfoActivity, in which case the response
     * is dropped.
     */
    protected void deliverResult(String results) {
        dismissProgress();
        if (mActivity != null && mActivity instanceof InfoActivity) {
            InfoActivity activity = (InfoActivity) mActivity;
            activity.handleRequestResponse(results);
        }
    }
    /**
     * The execute arguments are ignored; the map from the constructor is posted.
     */
    protected String updateDevice(Object... params) {
        return ImsRestClient.postJson("XpressofficeUpdateDevice", this.params);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return updateDevice(params);
    }
    @Override
    protected void onPostExecute(Object s) {
        deliverResult((String) s);
    }
}
