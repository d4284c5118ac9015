/*
 * Downloads a list of APK files one after another on a background thread while a horizontal
 * progress dialog shows the percent of the current file and its position in the list.
 * doInBackground runs downloadAll, which loops over details and calls downloadApp for each one.
 * downloadApp writes the file into the app's application directory, marks the detail as succeeded
 * or failed, saves successful details through ReasonStore and adds the detail to applications. The
 * fields stopped, fileCreationFailed and apkFile are shared across the loop and are also read by
 * the dialog's stop button and by finishDownload on the UI thread. At the end the dialog closes
 * and a DashboardActivity is shown the details list.
 */
package in.dordetor.ecplxpressoffice.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ApkDownloadTask extends AsyncTask {
    private Activity activity;
    private String currentAppName;
    private ProgressDialog progressDialog;
    ArrayList<ApplicationDetail> applications;
    private ArrayList<ApplicationDetail> details;
    /**
     * Set after the first failed or cancelled download; once true, each later detail is marked
     * unsuccessful without any network request.
     */
    private boolean stopped = false;
    File apkFile = null;
    /**
     * Set to 1 when the target file cannot be created; downloadAll stops the loop at that point
     * and finishDownload shows a toast.
     */
    int fileCreationFailed = 0;
    /**
     * Number of details, captured at the start of downloadAll and used as the total in the "n /
     * total" message.
     */
    int totalCount;
    public ApkDownloadTask(Activity thisActivity, ArrayList<ApplicationDetail> details) {
        activity = thisActivity;
        this.details = details;
    }
    /**
     * Returns fileCreationFailed, which downloadAll treats as a signal to stop when it is 1.
     */
    private int downloadApp(ApplicationDetail detail) {
        if (!stopped) {
            InputStream in = null;
            FileOutputStream fos = null;
            apkFile = null;
            boolean success = true;
            try {
                // The file is named after the package, so a second download of the same package
                // replaces the earlier file, which is deleted first.
                apkFile = new File(CommonMethods.getAppFilesDirectory(CommonMethods.SubDirectory.APP_APPLICTTION_DIRECTORY, activity, true), detail.getAppPackage()+ ".apk");//directory,filename
                if (apkFile.exists()) {
                    try {
                        apkFile.delete();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
                if (!apkFile.exists()) {
                    try {
                        apkFile.createNewFile();
                    } catch (Exception e) {
                        fileCreationFailed = 1;
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            if (fileCreationFailed == 1) {
                return fileCreationFailed;
            }
            try {
                // A cancellation before connecting goes through the catch below, which marks this
                // detail failed and sets stopped.
                if (isCancelled()) {
                    throw new Exception();
                }
                URL url = new URL(detail.getAppURL());
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setUseCaches(false);
                c.setConnectTimeout(30 * 1000);
                c.setReadTimeout(30 * 1000);
                c.connect();
                // Example: with a length of 2048 bytes, the first 1024-byte read gives total 1024
                // and a published value of 50, the second gives 100.
                int lenghtOfFile = c.getContentLength();
                in = new BufferedInputStream(c.getInputStream());
                fos = new FileOutputStream(apkFile);
                long total = 0;
                byte[] data = new byte[1024];
                int count;
                while ((count = in.read(data)) != -1) {
                    // Breaking out leaves a partial file; the check after flush turns that into a
                    // failure, which deletes it.
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    // Without a known length the progress is not shown.
                    if (lenghtOfFile > 0)
                        publishProgress(new Integer[]{(int) ((total * 100) / lenghtOfFile)});
                    fos.write(data, 0, count);
                }
                fos.flush();
                if (isCancelled()) {
                    stopped = true;
                    success = false;
                }
            } catch (Exception e) {
                stopped = true;
                success = false;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            // On failure the partial or empty file is removed so no incomplete APK stays in the
            // directory.
            if (!success) {
                try {
                    apkFile.delete();
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            detail.setApplicationDownloadedSuccessfully(success);
            if (success) {
                detail.setApplicationStorageLocation(apkFile.getAbsolutePath());
                // Both flags are cleared so the saved detail records that the stored copy is
                // current.
                if(detail.isApplicationAllowToDownload()){
                	detail.setApplicationAllowToDownload(false);
                }
                if(detail.isApplicationAllowToUpdate()){
                	detail.setApplicationAllowToUpdate(false);
                }
                ReasonStore store = new ReasonStore(activity);
                try {
                    store.open();
                    store.saveApplicationDetail(detail);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                finally{
                	// Closing in finally releases the store even when the save throws.
                	store.close();
                }
            }
        } else {
            detail.setApplicationDownloadedSuccessfully(false);
        }
        // Each detail that reaches this point is added whether it succeeded or not, so
        // applications.size() counts processed entries for the progress message.
        applications.add(detail);
        return fileCreationFailed;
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
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("In progress...");
        // The stop button deletes the file in progress and cancels the task; after cancel,
        // AsyncTask does not call onPostExecute, so the dashboard is shown from here instead.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Stop Downloading", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (apkFile != null) {
                        apkFile.delete();
                    }
                    if (activity != null && activity instanceof DashboardActivity) {
                    	cancel(true);
                    	DashboardActivity act = (DashboardActivity) activity;
                        act.showDownloadedApplications(details);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        });
        progressDialog.setMessage(" \nLoading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        // Back presses do not close the dialog, so stopping goes through the button.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    protected void finishDownload(Void result) {
        dismissProgress();
        if (fileCreationFailed == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.FILE_CREATION_ISSUE), Toast.LENGTH_LONG).show();
        }
        if (activity != null && activity instanceof DashboardActivity) {
        	DashboardActivity act = (DashboardActivity) activity;
            act.showDownloadedApplications(details);
        }
    }
    /**
     * Runs on the UI thread with the percent for the current file; for example, with three apps
     * and one finished the message reads "Loading : 2 / 3".
     */
    protected void updateProgress(Integer... progress) {
    	progressDialog.setProgress(progress[0]);
        // Once every detail is processed the message is left as it was.
        if (applications != null && applications.size() != totalCount) {
        	progressDialog.setMessage("App Name : " + currentAppName + "\nLoading     : " + (applications.size() + 1) + " / " + totalCount);
        }
    }
    /**
     * params is ignored; the list comes from the constructor, and the loop ends early only when
     * file creation fails.
     */
    protected Void downloadAll(String... params) {
        totalCount = details.size();
        applications = new ArrayList<ApplicationDetail>();
        for (ApplicationDetail detail : details) {
            currentAppName = detail.getAppName();
            if (downloadApp(detail) == 1) {
                break;
            }
        }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }
    @Override
    protected Object doInBackground(Object[] params) {
        // The execute arguments are not passed on.
        return downloadAll();
    }
    @Override
    protected void onProgressUpdate(Object[] values) {
        // publishProgress is only called with Integer arrays, so this cast holds.
        updateProgress((Integer[]) values);
    }
    @Override
    protected void onPostExecute(Object result) {
        finishDownload((Void) result);
    }
}
