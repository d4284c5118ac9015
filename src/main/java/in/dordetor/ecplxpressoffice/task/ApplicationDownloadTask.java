/*
 * Downloads the APK described by an ApplicationDetail on a background thread and shows its percent
 * in a horizontal progress dialog, then reports the outcome on the UI thread. onPreExecute shows
 * the dialog. doInBackground runs downloadApplication, which writes to a file named after the
 * package. onProgressUpdate feeds the dialog, and onPostExecute turns the integer result code into
 * a handoff to DashboardActivity or an alert. The apkFile field is shared between the worker
 * thread and the dialog's Stop button, which deletes the file and cancels the task.
 */
package in.dordetor.ecplxpressoffice.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.activity.DashboardActivity;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

public class ApplicationDownloadTask extends AsyncTask<String, Integer, Integer> {

    private ProgressDialog progressDialog;
    private Activity mActivity;
    private ApplicationDetail applicationDetail;
    /**
     * Assigned by downloadApplication on the worker thread and read by the Stop button on the UI
     * thread; it stays null until the download begins, which the button checks before deleting.
     */
    File apkFile = null;

    public ApplicationDownloadTask(Activity activity, ApplicationDetail applicationDetail) {
        this.mActivity = activity;
        this.applicationDetail = applicationDetail;
    }

    private void showProgress() {
        // Any earlier dialog is dismissed first, so a repeated call does not leave one stranded on
        // screen.
        dismissProgress();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle(mActivity.getResources().getString(R.string.progress_title));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.progress_stop), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so
                // showResult never runs for a stopped download. The read loop in
                // downloadApplication also polls isCancelled to stop writing. The cancel happens
                // only when the host is a DashboardActivity.
                dialog.dismiss();
                try {
                    if (apkFile != null)
                        apkFile.delete();
                    if (mActivity != null && mActivity instanceof DashboardActivity) {
                        cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        progressDialog.setMessage(mActivity.getResources().getString(R.string.progress_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        // The maximum of 100 matches the percent published by downloadApplication.
        progressDialog.setMax(100);
        // Back press cannot close the dialog, so the Stop button is the only way to end it early.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // getButton returns the button only after the dialog is shown, so this must stay after
        // show().
        progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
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

    @Override
    protected Integer doInBackground(String... strings) {
        return downloadApplication(applicationDetail);
    }

    protected void updateProgress(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    /**
     * Result codes: 0 hands the detail back to DashboardActivity.downloadApplication; 1 and 2
     * share the timeout alert; 3 is an unknown host; 4 is a general service failure; 5 is a file
     * creation failure. Any other host activity sees only the dialog dismissed.
     */
    protected void showResult(Integer result) {
        dismissProgress();
        if (mActivity != null && mActivity instanceof DashboardActivity) {
            if (result == 0) {
                ((DashboardActivity) mActivity).downloadApplication(applicationDetail);
            } else if (result == 1 || result == 2) {
                CommonMethods.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.CONNECTION_TIMEOUT_TITLE), mActivity.getResources().getString(R.string.CONNECTION_TIMEOUT_MESSAGE), mActivity.getResources().getString(R.string.ok));
            } else if (result == 3) {
                CommonMethods.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert), mActivity.getResources().getString(R.string.UNKNOWN_HOST_EXCEPTION_MESSAGE), mActivity.getResources().getString(R.string.ok));
            } else if (result == 4) {
                CommonMethods.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert), mActivity.getResources().getString(R.string.SERVICE_CALLING_EXCEPTION_MESSAGE), mActivity.getResources().getString(R.string.ok));
            } else if (result == 5) {
                CommonMethods.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert), mActivity.getResources().getString(R.string.FILE_CREATION_ISSUE), mActivity.getResources().getString(R.string.ok));
            }
        }
    }

    private int downloadApplication(ApplicationDetail applicationDetail) {
        // Starting at 4 makes any path that never reaches success or a specific catch report a
        // general failure, for example a cancel during the read loop.
        int returnCode = 4;
        InputStream is = null;
        FileOutputStream os = null;
        boolean downloadSuccess = false;
        try {
            // The target is the package name plus ".apk" in the application subdirectory. An
            // existing copy is deleted so an earlier partial download is not reused.
            apkFile = new File(CommonMethods.getAppFilesDirectory(CommonMethods.SubDirectory.APP_APPLICTTION_DIRECTORY, mActivity, true), applicationDetail.getAppPackage()
                    + ".apk");

            if (apkFile.exists()) {
                try {
                    apkFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!apkFile.exists()) {
                try {
                    apkFile.createNewFile();
                } catch (Exception e) {
                    // Code 5 is set only when createNewFile throws; other failures in this block
                    // are just printed and the download still goes ahead.
                    returnCode = 5;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (returnCode == 5) {
            return returnCode;
        }
        try {
            // A cancel before connecting throws a bare Exception, which the last catch maps to
            // code 4.
            if (isCancelled()) {
                throw new Exception();
            }
            URL url = new URL(applicationDetail.getAppURL());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            // getContentLength gives -1 when the server sends no length.
            int fileLength = connection.getContentLength();
            is = new BufferedInputStream(connection.getInputStream());
            os = new FileOutputStream(apkFile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                if (isCancelled()) {
                    break;
                }
                // total is a long, so total * 100 does not overflow on large files; for example,
                // 512000 of 1024000 bytes publishes 50.
                total += count;
                // Without a known length the progress is not shown.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                os.write(data, 0, count);
            }
            os.flush();
            // If the loop broke on cancel, returnCode stays 4 and downloadSuccess stays false, so
            // the partial file is removed below.
            if (!isCancelled()) {
                returnCode = 0;
                downloadSuccess = true;
            }
        } catch (ConnectException e) {
            returnCode = 1;
        } catch (SocketException e) {
            returnCode = 2;
        } catch (UnknownHostException e) {
            returnCode = 3;
        } catch (Exception e) {
            returnCode = 4;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failed or cancelled attempt deletes the partial file.
        if (!downloadSuccess) {
            try {
                apkFile.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // record whether the download succeeded
        applicationDetail.setApplicationDownloadedSuccessfully(downloadSuccess);
        if (downloadSuccess) {
            //set storage location
            applicationDetail.setApplicationStorageLocation(apkFile.getAbsolutePath());

            // After success the app is marked as neither awaiting download nor awaiting update
            // before being saved.
            if (applicationDetail.isApplicationAllowToDownload()) {
                applicationDetail.setApplicationAllowToDownload(false);
            }
            if (applicationDetail.isApplicationAllowToUpdate()) {
                applicationDetail.setApplicationAllowToUpdate(false);
            }

            // The detail is saved only after success. The store is closed in finally even if
            // saving throws, and a save error does not change the returned code.
            ReasonStore reasonStore = new ReasonStore(mActivity);
            try {
                reasonStore.open();
                reasonStore.saveApplicationDetail(applicationDetail);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reasonStore.close();
            }
        }
        return returnCode;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }
}
