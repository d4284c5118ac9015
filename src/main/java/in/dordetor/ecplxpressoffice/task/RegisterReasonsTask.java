/*
 * Fetches the device registration reasons by posting the constructor's map to the
 * "GetRegisterDeviceReasonsList" endpoint on a background thread, then gives the raw response
 * string to the launching activity. The progress dialog appears as soon as the task is
 * constructed, so construction must happen on the UI thread. onPostExecute dismisses the dialog
 * before delivering the response. Two host activities are supported, each through its own
 * callback.
 */
package in.dordetor.ecplxpressoffice.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.activity.InfoActivity;
import in.dordetor.ecplxpressoffice.activity.StartUpAnimActivity3;
import in.dordetor.ecplxpressoffice.network.ImsRestClient;

import java.util.HashMap;

public class RegisterReasonsTask extends AsyncTask<Object, Void, String> {

    Activity mActivity;
    ProgressDialog progressDialog;
    private HashMap<String, String> requestParams;

    public RegisterReasonsTask(Activity activity, HashMap<String, String> requestMap) {
        this.mActivity = activity;
        this.requestParams = requestMap;
        // The dialog shows from construction, not from execute, and stays up until onPostExecute.
        showProgress();
    }

    private void showProgress() {
        dismissProgress();
        progressDialog = ProgressDialog.show(mActivity, "", "Please wait ...", true, false, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Object[] params) {
        return fetchRegisterReasons(params);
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
        // Routing goes by the activity's runtime type: InfoActivity saves the reasons and
        // StartUpAnimActivity3 loads them. Any other activity only sees the dialog dismissed.
        if (mActivity != null && mActivity instanceof InfoActivity) {
            ((InfoActivity) mActivity).saveRegReasons(data);
        } else if (mActivity != null && mActivity instanceof StartUpAnimActivity3) {
            ((StartUpAnimActivity3) mActivity).loadRegistrationReasons(data);
        }
    }

    /**
     * Arguments given to execute are unused; the body is always the map passed to the constructor.
     */
    protected String fetchRegisterReasons(Object... params) {
        return ImsRestClient.postJson("GetRegisterDeviceReasonsList",
                requestParams);
    }

    @Override
    protected void onPostExecute(String str) {
        deliverResult(str);
    }

}
