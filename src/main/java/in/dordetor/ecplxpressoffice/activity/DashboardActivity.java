/*
 * Builds a dashboard of applications stored in a local database and decides for each one whether
 * it needs a download, an update, an install of an already downloaded archive, or nothing. It does
 * this by comparing each record with the packages installed on the device, any downloaded archive
 * files, and the download records kept in ReasonStore. loadApplications is the central path and
 * runs at startup, on refresh, after a dialog closes, on a package broadcast and on return from
 * ManageAppsActivity. It classifies the records, may prompt to download every pending one,
 * rebuilds the list and, on non-broadcast loads, re-creates the package receiver. The receiver
 * reads the shared applicationDetails and packageNames lists, and the two task fields let a
 * running download be cancelled before a new one starts or when the activity is destroyed.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.adapter.DashboardApplicationAdapter;
import in.dordetor.ecplxpressoffice.adapter.DownloadedAppsAdapter;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.task.ApkDownloadTask;
import in.dordetor.ecplxpressoffice.task.ApplicationDownloadTask;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.io.File;
import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity {

	/**
	 * Inner panel that slides up to show downloaded applications and slides down again on back
	 * press.
	 */
	private LinearLayout childContainer;
	public CoordinatorLayout coordinatorLayout;
	/**
	 * Outer container for the downloaded panel; onBackPressed uses its VISIBLE state to choose
	 * between closing the panel and offering logout.
	 */
	private RelativeLayout detailContainer;
	private RecyclerView appListView, downloadedListView;

	/**
	 * Created only on non-broadcast loads and set back to null once unregistered, so unregistering
	 * twice does nothing.
	 */
	private BroadcastReceiver packageReceiver;
	private ArrayList<ApplicationDetail> applicationDetails = null;
	/**
	 * Package names of every record from the latest load, whether installed or not. The receiver
	 * reloads only for these packages, and the receiver is not registered when the list is empty.
	 */
	private ArrayList<String> packageNames = null;

	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult.
	 */
	private static int manageAppsRequestCode = 1;
	/**
	 * The most recent ApkDownloadTask started for the batch of pending applications; a running one
	 * is cancelled before a new one starts.
	 */
	private AsyncTask<String, Integer, Void> multiDownloadTask = null;
	/**
	 * The most recent ApplicationDownloadTask started for a single confirmed application.
	 */
	private AsyncTask<String, Integer, Integer> singleDownloadTask = null;

	/*
	 * ONLY for display Alert with custom button text
	 */
	private void showMessageDialog(String title, String message, String btnText) {
		// The dialog cannot be cancelled. Its button reloads with isFromBroadcast true, so the
		// reload raises no download prompt and leaves the existing receiver in place.
		AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
		builder.setTitle(title);
		builder.setMessage(message)
				.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						loadApplications(true,true);
					}
				});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
		// Buttons can be looked up only after show(), because the dialog creates its views then.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
	}

	/**
	 * This method to create member objects and plot the Application available in
	 * Local StorageDB
	 */
	private void init() {
		// Must run after setContentView, because every findViewById here looks up views in
		// act_dashboard.
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.showOverflowMenu();
		// The HTML bold tag renders the second word of the title in bold.
		toolbar.setTitle(Html.fromHtml("Xpress<b>Office</b>"));
		setSupportActionBar(toolbar);

		this.coordinatorLayout = findViewById(R.id.coordinatorLayout);
		this.appListView = findViewById(R.id.rvApplicationList);
		this.detailContainer = findViewById(R.id.rlContainer);
		this.childContainer = findViewById(R.id.llContainerChild);
		this.downloadedListView = findViewById(R.id.rvDownloadedApplicationList);

		// Load all available applications
		loadApplications(false,true);
	}

	/**
	 * The store is opened just for this one read and closed straight after. Order and visibility
	 * of each record are written to the log for inspection.
	 */
	private ArrayList<ApplicationDetail> fetchApplications() {
		ArrayList<ApplicationDetail> apps = null;
		ApplicationDetailStore applicationDetailStore = new ApplicationDetailStore(this);

		applicationDetailStore.open();
		apps = applicationDetailStore.loadApplicationDetails(this,true);
		applicationDetailStore.close();
		for (ApplicationDetail appD : apps) {
			Log.e("App Order", "" + appD.getAppOrder());
			Log.e("App Visibility", "" + appD.getAppVisibility());
		}

		return apps;
	}

	/**
	 * Registration is skipped when no package names were loaded, since no broadcast could then
	 * match. Failures are only printed.
	 */
	private void registerPackageReceiver() {

		try {
			if (this.packageNames != null && this.packageNames.size() > 0) {
				registerReceiver(this.packageReceiver, createPackageFilter());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void unregisterPackageReceiver() {
		try {
			// The null check together with the reset below makes repeated calls from
			// loadApplications and onDestroy harmless.
			if (this.packageReceiver != null) {
				unregisterReceiver(this.packageReceiver);
				this.packageReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Priority 999 places this filter ahead of lower-priority receivers for ordered broadcasts.
	 * The "package" data scheme is required because install and added events carry a package: URI,
	 * and a filter with data actions but no scheme would not match them.
	 */
	private IntentFilter createPackageFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.setPriority(999);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		return filter;
	}

	/**
	 * @param applicationDetail
	 *            Asks the user to confirm downloading or updating the application
	 */

	public void confirmDownload(final ApplicationDetail applicationDetail) {

		// The action word comes from the record's flags, and download takes precedence over update
		// when both are set.
		String actionType = "";
		if (applicationDetail.isApplicationAllowToDownload()) {
			actionType = getResources().getString(R.string.download_);
		}
		else if (applicationDetail.isApplicationAllowToUpdate()) {
			actionType = getResources().getString(R.string.update_);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage("Are you sure wants to " + actionType + " '" + applicationDetail.getAppName() + "' application ?")
				.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Checking Internet connection & Download Application
						if (CommonMethods.isNetworkAvailable(DashboardActivity.this)) {

							// Only one single-application download is tracked, so a running one is
							// cancelled before the field is replaced.
							if (DashboardActivity.this.singleDownloadTask != null
									&& DashboardActivity.this.singleDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
								DashboardActivity.this.singleDownloadTask.cancel(true);
							}

							// The task receives the activity and the record through its
							// constructor and runs with no execute arguments.
							DashboardActivity.this.singleDownloadTask = new ApplicationDownloadTask(DashboardActivity.this,
									applicationDetail).execute();
						} else {
							// Show message If offline
							CommonMethods.showConnectionError(DashboardActivity.this);
						}
					}
				})

				.setNegativeButton(getResources().getString(R.string.deny), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.alertbuttonColor));
	}

	/**
	 * Saves the downloaded record in ReasonStore; the finally block closes the store even when
	 * saving fails. Afterwards a success dialog is shown, and its OK button reloads the list so
	 * the record is reclassified against the saved data.
	 */
	public void downloadApplication(ApplicationDetail applicationDetail) {
		ReasonStore reasonStore = new ReasonStore(this);
		try {
			reasonStore.open();
			reasonStore.saveApplicationDetail(applicationDetail);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			reasonStore.close();
		}

		String message = " '"
				+ applicationDetail.getAppName() + "' application downloaded successfully.";

		showMessageDialog(getResources().getString(R.string.alert), message, getResources().getString(R.string.ok));
	}

	/**
	 * Showing the downloaded applications & reloading the application list
	 */

	public void showDownloadedApplications(ArrayList<ApplicationDetail> applicationDetails) {

		// An empty list changes nothing. Otherwise the panel is shown first, then the main list is
		// reloaded without re-creating the receiver.
		if (applicationDetails.size() > 0) {
			populateDownloadedList(applicationDetails);
			loadApplications(true, true);
		}

	}

	/**
	 * Disables clicks on the main list and shows both containers. It then fills the lower list
	 * with a fresh adapter, and attaches the slide-up animation with setAnimation.
	 */
	@SuppressLint("NewApi")
	public void populateDownloadedList(ArrayList<ApplicationDetail> applicationDetails) {

		// Show grid view with animation
		this.appListView.setClickable(false);
		this.detailContainer.setVisibility(RelativeLayout.VISIBLE);
		this.childContainer.setVisibility(LinearLayout.VISIBLE);
		try {
			DownloadedAppsAdapter adapter = new DownloadedAppsAdapter(DashboardActivity.this, applicationDetails);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DashboardActivity.this);
			this.downloadedListView.setLayoutManager(linearLayoutManager);
			this.downloadedListView.setItemAnimator(new DefaultItemAnimator());
			this.downloadedListView.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Setting slide up animation
		Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		this.childContainer.setAnimation(slide_up);

	}

	/*
	 * 1.Load All Applications from LocalDB 2.Comparing with Application in
	 * android phone(PackageManager)
	 * 3.Marking each Application for download, update or install based on
	 * User defined Application and Android phone Applications
	 */

	public void loadApplications(boolean isFromBroadcast, boolean requireAlert) {

		// Both lists are replaced on every call. The receiver reads packageNames through the
		// activity, so it always checks against the latest load.
		this.applicationDetails = new ArrayList<ApplicationDetail>();
		this.packageNames = new ArrayList<String>();

		this.applicationDetails = fetchApplications();

		// With no records, nothing is classified and no prompt appears. The list is still
		// repopulated and the receiver is still set up below.
		if (this.applicationDetails != null && this.applicationDetails.size() > 0) {

			// Collects records whose download or update flag ends up set; it feeds both the saved
			// reset and the batch download prompt.
			final ArrayList<ApplicationDetail> downloadList = new ArrayList<ApplicationDetail>();

			// Each record is classified by three facts: whether its package is installed, whether
			// <app directory>/<package>.apk exists, and whether ReasonStore holds a matching
			// version name and code.
			for (ApplicationDetail applicationDetail : this.applicationDetails) {

				String app_name = applicationDetail.getAppName();
				String package_name = applicationDetail.getAppPackage();
				String current_version_name = applicationDetail.getAppVersionName();
				String current_version_code = applicationDetail.getAppVersionCode();
				// Added before any checks, so an uninstalled package also triggers a reload when
				// it is installed later.
				this.packageNames.add(package_name);

				// Check wherever application Exist in mobile
				if (CommonMethods.isPackageInstalled(this, package_name)) {
					// Application exist in mobile
					applicationDetail.setApplicationInstalled(true);
					// Get Installed Application Version Name
					String installed_version_name = "";
					PackageInfo packageInfo = null;
					try {
						packageInfo = getPackageManager().getPackageInfo(package_name, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (packageInfo != null) {
						installed_version_name = packageInfo.versionName;
					}
					// If the installed version name could not be read, a toast is shown. The
					// record then gets no flag and is not added to downloadList.
					if (installed_version_name.length() > 0) {

						// Case-insensitive match: installed "1.2" and record "1.2" mark the record
						// stable, and it is skipped from downloadList because the add check sits
						// inside the else branch.
						if (installed_version_name.equalsIgnoreCase(current_version_name)) {
							// If Installed Application Name is same as current
							// application version name
							applicationDetail.setApplicationStable(true);
						} else {
							// To Check Application Archive
							boolean isFileAvailable = false;
							File applicationFile = null;
							try {
								// Fetching downloaded application path
								applicationFile = new File(
										CommonMethods.getAppFilesDirectory(
												CommonMethods.SubDirectory.APP_APPLICTTION_DIRECTORY,
												this, true), package_name + ".apk");
								// Any failure building the path leaves isFileAvailable false,
								// which leads to the update flag below.
								isFileAvailable = applicationFile.exists();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Base On Archive Available or Not!
							if (isFileAvailable) {
								// Retrieving the downloaded application data
								// from database
								ApplicationDetail applicationInfo = null;
								ReasonStore reasonStore = new ReasonStore(this);

								try {
									reasonStore.open();
									applicationInfo = reasonStore.findApplicationDetail(applicationDetail);

								} catch (Exception ex) {
									ex.printStackTrace();
								} finally {
									reasonStore.close();
								}
								// Both the stored version name and the version code must equal the
								// current record's values before the archive is trusted. For
								// example, stored 1.3/13 against current 1.3/14 forces an update.
								if (applicationInfo != null) {
									// Comparing Current App version with
									// DownloadedApplication version
									if (applicationInfo.getAppVersionName().equalsIgnoreCase(current_version_name)
											&& applicationInfo.getAppVersionCode().equalsIgnoreCase(current_version_code)
											) {
										// A matching but incomplete download is flagged for update
										// again instead of offering its archive for install.
										if (applicationInfo.isApplicationDownloadedSuccessfully()) {
											// Set Application updated and
											// ready for installation

											applicationDetail.setApplicationAllowToUpdate(false);
											// The stored path lets the list offer installation of
											// the existing archive instead of a new download.
											applicationDetail.setApplicationStorageLocation(applicationFile
													.getAbsolutePath());
										} else {
											// Re-download the Archive
											applicationDetail.setApplicationAllowToUpdate(true);
										}

									} else {
										// Allow current Application for update
										applicationDetail.setApplicationAllowToUpdate(true);
									}
								}
								// Downloaded Application Data Not Found in Local
								// DB
								// Re-download the Application
								else {
									// An archive with no ReasonStore record is deleted so the
									// fresh download replaces it.
									try {
										applicationFile.delete();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									applicationDetail.setApplicationAllowToUpdate(true);
								}
							}
							// Downloaded Archive not present in mobile
							else {
								applicationDetail.setApplicationAllowToUpdate(true);
							}

							// If download or update enable, Adding appInfo into available download list
							if (applicationDetail.isApplicationAllowToDownload()
									|| applicationDetail.isApplicationAllowToUpdate()) {
								downloadList.add(applicationDetail);
							}
						}
					} else {
						Toast.makeText(DashboardActivity.this,
								"Didn't resolve Version Name of Installed Application", Toast.LENGTH_LONG).show();
					}
				} else {
					// Application not exist in mobile
					applicationDetail.setApplicationInstalled(false);

					// To Check Application Archive
					boolean isFileAvailable = false;
					File applicationFile = null;

					try {
						// Fetching downloaded application path
						applicationFile = new File(CommonMethods.getAppFilesDirectory(
								CommonMethods.SubDirectory.APP_APPLICTTION_DIRECTORY, this, true), package_name + ".apk");
						isFileAvailable = applicationFile.exists();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Base On Archive Available or Not!
					if (isFileAvailable) {
						// Retrieving the downloaded application data from
						// database
						ApplicationDetail applicationInfo = null;
						ReasonStore reasonStore = new ReasonStore(this);
						try {
							reasonStore.open();
							applicationInfo = reasonStore.findApplicationDetail(applicationDetail);
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							reasonStore.close();
						}
						if (applicationInfo != null) {
							// Comparing Current App version with Downloaded
							// Application version
							if (applicationInfo.getAppVersionName().equalsIgnoreCase(current_version_name)
									&& applicationInfo.getAppVersionCode().equalsIgnoreCase(current_version_code)) {
								// A complete, matching archive clears the download flag and
								// records its path, so it can be installed without downloading.
								if (applicationInfo.isApplicationDownloadedSuccessfully()) {
									// Showing Install Button
									applicationDetail.setApplicationAllowToDownload(false);
									applicationDetail.setApplicationStorageLocation(applicationFile.getAbsolutePath());
								} else {
									// An incomplete download keeps the type it started as: a
									// stored update flag leads to an update, otherwise to a new
									// download.
									if (!applicationInfo.isApplicationAllowToUpdate()) {
										// Re-download the Application
										applicationDetail.setApplicationAllowToDownload(true);
									} else {
										applicationDetail.setApplicationAllowToUpdate(true);
									}
								}
							} else {
								// Re-download the Application
								applicationDetail.setApplicationAllowToUpdate(true);
							}
						}
						// Downloaded Application Data Not Found in Local DB
						// Re-download the Application
						else {
							try {
								applicationFile.delete();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							applicationDetail.setApplicationAllowToDownload(true);
						}
					}
					// Downloaded Archive not present in mobile
					else {
						// No archive on disk, so the uninstalled application must be downloaded.
						applicationDetail.setApplicationAllowToDownload(true);
					}

					// If download or update enable, Adding appInfo into available download list
					if (applicationDetail.isApplicationAllowToDownload()
							|| applicationDetail.isApplicationAllowToUpdate()) {
						downloadList.add(applicationDetail);
					}
				}
			}

			// TO ask user permission to download/update if any latest available
			// applications for download
			if (!isFromBroadcast && downloadList.size() > 0) {

				ReasonStore reasonStore = new ReasonStore(this);

				try {
					reasonStore.open();

					// To Initiate all application data to false
					for (ApplicationDetail aApplicationDetail : downloadList) {
						// Every pending record is saved as not yet downloaded before any download
						// starts. Later loads therefore treat its archive as incomplete until
						// something saves it as successful.
						aApplicationDetail.setApplicationDownloadedSuccessfully(false);
						reasonStore.saveApplicationDetail(aApplicationDetail);
					}

				} catch (final Exception ex) {
					ex.printStackTrace();
				} finally {
					reasonStore.close();
				}

				// A return from ManageAppsActivity passes false here, so flags are saved but no
				// dialog appears.
				if (requireAlert) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DashboardActivity.this);
					builder.setTitle(getResources().getString(R.string.alert));
					// For example, three pending records produce "3 " followed by the
					// download_alert text.
					final String message = String.valueOf(downloadList.size())
							+ " " + getResources().getString(R.string.download_alert);
					builder.setMessage(message).setCancelable(true)
							.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
								// Handle
								// the
								// YES
								// button
								// Event.
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									if (CommonMethods.isNetworkAvailable(DashboardActivity.this)) {
										// Only one batch download is tracked; a running one is
										// cancelled before the field is replaced.
										if (DashboardActivity.this.multiDownloadTask != null
												&& DashboardActivity.this.multiDownloadTask
												.getStatus() == AsyncTask.Status.RUNNING) {
											DashboardActivity.this.multiDownloadTask.cancel(true);
										}
										// If Internet connection Exist
										DashboardActivity.this.multiDownloadTask = new ApkDownloadTask(
												DashboardActivity.this, downloadList)
												.execute();
									} else {
										// If No Internet Show Warning Message
										CommonMethods.showConnectionError(
												DashboardActivity.this);
									}
								}
							})
							.setNegativeButton(getResources().getString(R.string.deny), new DialogInterface.OnClickListener() {
								// Handle
								// NO
								// button
								// event
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert11 = builder.create();
					alert11.show();
					// Set after show(); the dialog cannot be dismissed by back press or an outside
					// touch, only by its buttons.
					alert11.setCancelable(false);
					alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
							getResources().getColor(R.color.colorAccent));
					alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
							getResources().getColor(R.color.alertbuttonColor));
				}

			}
		}

		// display the loaded Application into list
		populateApplicationList();

		// initialize package receiver on first load
		if (!isFromBroadcast) {

			// Drop a previously registered receiver before creating a new one
			unregisterPackageReceiver();

			// Broadcast Receiver to monitor the package installations on
			// the device
			this.packageReceiver = new BroadcastReceiver() {

				// Reloads with isFromBroadcast true, so the receiver is not unregistered or
				// replaced from inside its own onReceive.
				@Override
				public void onReceive(final Context context, final Intent intent) {
					try {
						if (intent.getData() != null) {
							// For a data URI such as "package:com.example.app", the
							// scheme-specific part is the bare package name that is looked up in
							// packageNames.
							final String eventApp = intent.getData().getEncodedSchemeSpecificPart();
							if (eventApp != null && DashboardActivity.this.packageNames != null
									&& DashboardActivity.this.packageNames.size() > 0
									&& DashboardActivity.this.packageNames.contains(eventApp)) {
								loadApplications(true,true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// For Register the Package Receiver
			registerPackageReceiver();
		}
	}

	/*
	 * Called when returning from ManageAppsActivity
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Refresh the application details
		if (requestCode == DashboardActivity.manageAppsRequestCode) {
			// Reloads as a first load without an alert. Pending records are reset and saved, and
			// the receiver is re-created for the possibly changed package list.
			if (resultCode == RESULT_OK) {
				loadApplications(false, false);
			}
			if (resultCode == RESULT_CANCELED) {
				Log.e("Activity ", "Not Updated");
			}
		}

	}

	@Override
	public void onBackPressed() {

		// While the downloaded panel is showing, back press closes it; only when the panel is
		// hidden does it offer logout.
		if (this.detailContainer != null && this.detailContainer.getVisibility() == RelativeLayout.VISIBLE) {
			Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
			slide_down.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Once the slide-down ends, the lower list gets an empty adapter so stale
					// entries are gone the next time the panel opens. The main list is then made
					// clickable again and both containers are hidden.
					try {
						ArrayList<ApplicationDetail> applicationDetails = new ArrayList<>();
						DownloadedAppsAdapter adapter = new DownloadedAppsAdapter(DashboardActivity.this, applicationDetails);
						LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DashboardActivity.this);
						downloadedListView.setLayoutManager(linearLayoutManager);
						downloadedListView.setItemAnimator(new DefaultItemAnimator());
						downloadedListView.setAdapter(adapter);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					appListView.setClickable(true);
					detailContainer.setVisibility(RelativeLayout.GONE);
					childContainer.setVisibility(LinearLayout.GONE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			// Hiding waits for onAnimationEnd, so the panel stays visible while it slides down.
			this.childContainer.startAnimation(slide_down);
		} else {
			confirmLogout();
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init looks up its views.
		this.setContentView(R.layout.act_dashboard);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_menu, menu);

		return true;
	}

	/*
	 * To destroy the Activity
	 */
	@Override
	protected void onDestroy() {
		// Running downloads are cancelled and the receiver is unregistered before the activity
		// goes away. Any failure is printed so that super.onDestroy still runs.
		try {

			// If Any downloading still processing cancellation for those tasks
			cancelDownloadTasks();

			// UnRegister the Package Receiver registered
			unregisterPackageReceiver();

			if (this.applicationDetails != null && this.applicationDetails.size() > 0) {
				this.applicationDetails.clear();
			}

			if (this.packageNames != null && this.packageNames.size() > 0) {
				this.packageNames.clear();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	/*
	 * Handles the options menu selection
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.item_logout:
			confirmLogout();
			break;
		case R.id.menu_manage_apps:
			final Intent manageAppsIntent = new Intent(DashboardActivity.this, ManageAppsActivity.class);
			// Applications are reloaded when ManageAppsActivity returns RESULT_OK
			this.startActivityForResult(manageAppsIntent, DashboardActivity.manageAppsRequestCode);
			break;
		// Refresh reloads as a broadcast, so it updates the list without prompting or
		// re-registering the receiver.
		case R.id.menu_refresh:
			loadApplications(true, true);
			break;
		default:
			break;
		}
		return true;
	}

	/* To display the application list into List view */
	public void populateApplicationList() {
		try {

			// The adapter is given the live applicationDetails list produced by the latest load.
			DashboardApplicationAdapter adapter = new DashboardApplicationAdapter(DashboardActivity.this, this.applicationDetails);

			// TO Make vertical list
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
			this.appListView.setLayoutManager(linearLayoutManager);
			this.appListView.setItemAnimator(new DefaultItemAnimator());
			// Tells the RecyclerView that content changes never alter its own size, so it can skip
			// layout passes.
			this.appListView.setHasFixedSize(true);
			this.appListView.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * Function to log out
	 */
	public void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
		builder.setTitle(getString(R.string.menufrag_confirm_logout));
		builder.setMessage(getString(R.string.menufrag_confirm_logout_message))
				.setCancelable(true)
				.setPositiveButton(	getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							// Handle the YES button Event.
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								// Clears the saved login preferences and starts LoginActivty, then
								// System.exit(0) ends the whole process.
								CommonMethods commonMethods = new CommonMethods();
								commonMethods.clearLoginPreferences(DashboardActivity.this);
								Intent intent = new Intent(DashboardActivity.this, LoginActivty.class);
								startActivity(intent);
								System.exit(0);
							}
						})

				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							// Handle the NO button event
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert11 = builder.create();
		alert11.show();
		alert11.setCancelable(false);
		alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
				getResources().getColor(R.color.colorAccent));
		alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
				getResources().getColor(R.color.alertbuttonColor));
	}

	public void cancelDownloadTasks() {
		// Only tasks currently in the RUNNING state are cancelled; cancel(true) also interrupts
		// their worker thread.
		if (this.multiDownloadTask != null && this.multiDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.multiDownloadTask.cancel(true);
		}

		if (this.singleDownloadTask != null && this.singleDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.singleDownloadTask.cancel(true);
		}
	}
}
