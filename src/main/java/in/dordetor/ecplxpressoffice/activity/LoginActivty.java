/*
 * Signs a user in and prepares the app list for the dashboard. attemptLogin sends the trimmed
 * username and password with device details to an AuthenticateTask, and handleLoginResponse takes
 * an authentication reply string. On success it writes the user's fields to the "Config" and
 * "XpressOffice" preferences, deletes stored apps the server no longer lists, saves the server's
 * apps with order numbers after the user's current highest, and opens the dashboard. A reset
 * dialog sends a user id to a ForgotPasswordTask, and handleResetResponse takes a reset reply.
 * When the saved remember type is "Infi", init refills the fields and presses Login at once.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.task.AuthenticateTask;
import in.dordetor.ecplxpressoffice.task.ForgotPasswordTask;
import in.dordetor.ecplxpressoffice.database.ApplicationDetailStore;
import in.dordetor.ecplxpressoffice.model.ApplicationDetail;
import in.dordetor.ecplxpressoffice.model.LoginModel;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This Activity contains code for Login Activity. 
 */
@SuppressLint("NewApi")
public class LoginActivty extends AppCompatActivity implements View.OnClickListener{

	// Variable Declarations
	private ApplicationDetail appTemplate;
	private SparseIntArray intCache;
	/**
	 * Bound in init; their trimmed text is read by attemptLogin before the request and again by
	 * saveLoginSession after a successful reply.
	 */
	private EditText txtUserName, etPassword;


	/**
	 * Method to Saved Login Sesstion 
	 * @param strRememberType
	 * @param lMp
	 */
	private void saveLoginSession(String strRememberType,LoginModel lMp){

		// Precondition: lMp is a parsed successful reply; getLocationArray() is dereferenced for
		// toString(), so it must not be null.
		SharedPreferences prefShared = getApplicationContext()
				.getSharedPreferences("Config",
						MODE_PRIVATE);

		SharedPreferences.Editor editor = prefShared.edit();
		editor.putString("RememberType", strRememberType);
		// LogInName is the trimmed text typed in the form, not the user name returned by the
		// server.
		editor.putString("LogInName", txtUserName.getText().toString().trim());

		// Save Login Preference, Store some values for preference
		editor.putString("UserId", lMp.getUserId());
		editor.putString("UserName", lMp.getUserName());
		editor.putString("BranchCode", lMp.getBranchCode());
		editor.putString("BranchName", lMp.getBranchName());
		editor.putString("Device_ID",lMp.getDeviceId());
		editor.putString("EmpId",lMp.getEmpId());
		editor.putString("EmpType",lMp.getEmpType());
		editor.putString("Radius",lMp.getRadius());
		editor.putBoolean("EnableTracking", lMp.isEnableTracking());		
		// TrackedUser is given the same value as UserId.
		editor.putString("TrackedUser", lMp.getUserId());
		editor.putString("Location", lMp.getLocationArray().toString());
		editor.putInt("AllowedTimesheetBackDays", lMp.getAllowedTimesheetBackDays());
		editor.putInt("AllowedMaxTimesheetHours", lMp.getAllowedMaxTimesheetHours());
		editor.putString("Authority", "true");

		// The Android id is compared with the literal text "null" and stored as an empty string in
		// that case.
		String localDeviceId = CommonMethods.getAndroidId(LoginActivty.this);
		editor.putString("Local_Device_ID",localDeviceId.equalsIgnoreCase("null") ? "" : localDeviceId);

		// Commit User Config Preferences
		editor.commit();
		// Save Login Preference FOR App.
		SharedPreferences.Editor mEditor = getSharedPreferences(
				"XpressOffice", MODE_PRIVATE).edit();
		// A second file, "XpressOffice", keeps login name, password and remember type; init reads
		// these back to sign in without input when RememberType is "Infi". Each putString is
		// committed on the same line, so each value is written as soon as it is put.
		mEditor.putString("LogInName", txtUserName.getText().toString().trim()).commit();  
		mEditor.putString("LogInPassWord",etPassword.getText().toString().trim()).commit(); 
		mEditor.putString("RememberType",strRememberType).commit(); 
		mEditor.commit();


	}

	/**
	 * Method to Sync Applications 
	 * @param strUserId
	 * @param pApplicationDetail
	 */
	private void syncApplications(String strUserId,ArrayList<ApplicationDetail> pApplicationDetail) {
		// Each server app is saved under strUserId with a new order number continuing after the
		// user's highest stored order: stored orders 1, 4, 2 give a max of 4, so three new apps
		// get 5, 6 and 7. With no stored orders numbering starts at 1.
		ApplicationDetailStore applicationDetailStore = new ApplicationDetailStore(LoginActivty.this);
		try {
			Log.e("userID",""+strUserId);
			applicationDetailStore.open(); 
			ArrayList<ApplicationDetail> appOrderList = applicationDetailStore.loadOrdersForUser(strUserId);
			Log.e("appOrderList.size()", ""+appOrderList.size());
			for(ApplicationDetail orderedApp :appOrderList ){
				Log.e("App Order", ""+orderedApp.getAppOrder());
			}
			int intAppOrder =1;
			Log.e("Max Value AppOrder", ""+getMaxAppOrder(appOrderList));
			if(appOrderList.size()>0) {
				intAppOrder = getMaxAppOrder(appOrderList) + 1;
			}
			// appTemplate is one shared instance overwritten for each app before saveDetail.
			// trim() needs every listed string to be non-null; a null throws, is caught below, and
			// ends the loop with earlier apps already saved.
			for(ApplicationDetail AD : pApplicationDetail ){
				appTemplate.setAppColorCode(AD.getAppColorCode().trim());
				appTemplate.setAppIconURL(AD.getAppIconURL().trim());
				appTemplate.setAppLauncherScreen(AD.getAppLauncherScreen().trim());
				appTemplate.setAppName(AD.getAppName().trim());
				appTemplate.setAppPackage(AD.getAppPackage().trim());
				appTemplate.setAppSize(AD.getAppSize().trim());
				appTemplate.setAppURL(AD.getAppURL().trim());
				appTemplate.setAppVersionCode(AD.getAppVersionCode().trim());
				appTemplate.setAppVersionName(AD.getAppVersionName().trim());
				appTemplate.setKPI(AD.getKPI());
				appTemplate.setAppDescription(AD.getAppDescription());
				// Every app synced here is saved with visibility "1" and the next order number.
				appTemplate.setAppVisibility("1");
				appTemplate.setAppOrder(intAppOrder++);
				appTemplate.setUserId(strUserId);
				// Save Application Details For Next User Login
				applicationDetailStore.saveDetail(appTemplate);

				//Storing Apps KPI details into Shared Preference
				if (AD.getAppPackage().equalsIgnoreCase("in.dordetor.ecplims")){
					// For the package in.dordetor.ecplims its KPI object is serialized with Gson
					// and kept in Config under kpi_details_for_ims_app; handleLoginResponse writes
					// the same key as well.
					SharedPreferences.Editor editor = getApplicationContext()
							.getSharedPreferences("Config",
									MODE_PRIVATE).edit();
					editor.putString("kpi_details_for_ims_app", new Gson().toJson(AD.getKPI()));
					editor.commit();
				}

			}  

		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// The store is closed whether the loop finished or threw.
			applicationDetailStore.close();
		}

	}

	/**
	 * Method to init the variables and added click listner
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init () {
		// Must run after setContentView, since every view is looked up in the act_login layout.
		TextView tvXpress = findViewById(R.id.tvLoginHeading1);
		TextView tvForgotPassword = findViewById(R.id.tvLoginForgot);
		ImageView tvInfo= findViewById(R.id.tvInfo);

		tvXpress.setText(Html.fromHtml("<b>"+"Office"+"</b>"));
		txtUserName = findViewById(R.id.etUserName);
		etPassword = findViewById(R.id.etPassword);

		Button btnLogin = findViewById(R.id.btnLogin);
		ImageView ivLogin= findViewById(R.id.iv_login);

		// Screens from 4.0 inclusive to 4.5 exclusive get a 200dp image, all others 300dp; for
		// example 4.3 gives 200dp and 4.5 gives 300dp.
		double DiagonalScreenSize = CommonMethods.getScreenDiagonalInches(this);
		ViewGroup.LayoutParams params = ivLogin.getLayoutParams();
		// Smaller login image on 4.0" to 4.5" screens
		if (DiagonalScreenSize>=4.0 && DiagonalScreenSize<4.5){
			params.height = CommonMethods.dpToPx(200f, this);
		}
		else {
			params.height = CommonMethods.dpToPx(300f, this);
		}
		ivLogin.setLayoutParams(params);

		btnLogin.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
		tvInfo.setOnClickListener(this);

		SharedPreferences prefHandle = getSharedPreferences(
				"XpressOffice", MODE_PRIVATE);

		// "Infi" is the remember type that handleLoginResponse stores on success, so any earlier
		// successful login triggers this auto-login.
		if (prefHandle.getString("RememberType", "").equalsIgnoreCase("Infi")) {

			txtUserName.setText(prefHandle.getString("LogInName", ""));  
			etPassword.setText(prefHandle.getString("LogInPassWord", "")); 

			// performClick goes through onClick to attemptLogin, so auto-login still needs
			// non-empty stored values and a network.
			btnLogin.performClick();
		}

	}

	/**
	 * Method to show request succesfull popup
	 */
	private void showRequestSuccessDialog() {
		// The dialog cannot be cancelled by back or outside touch; only the Done view in its
		// layout closes it.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		final LayoutInflater inflater = getLayoutInflater();
		adb.setCancelable(false);
		final View messageView = inflater.inflate(R.layout.dialog_request_successful, null);

		// Both buttons get empty labels and no listeners; the inflated layout's own views handle
		// the actions.
		adb.setView(messageView).setPositiveButton("", null).setNegativeButton("", null);

		final AlertDialog alertDialog = adb.create();

		TextView action_alert_Send = messageView.findViewById(R.id.tvAlertDone);
		action_alert_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Method to load Applications details
	 * @return the stored application details, or null on failure
	 */
	private ArrayList<ApplicationDetail> loadStoredApps() {
		// Returns null if opening or loading throws; the store is closed in either case.
		ArrayList<ApplicationDetail> appDetail = null;
		ApplicationDetailStore appDetailStore = new ApplicationDetailStore(LoginActivty.this);
		try {
			appDetailStore.open();
			appDetail = appDetailStore.loadApplicationDetails(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			appDetailStore.close();
		}
		return appDetail;
	}

	/**
	 * Method to Setup Status Bar
	 */
	private void setupStatusBar(){
		// Set statusbar color for Lollipop and above devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Only from Lollipop on can the status bar colour be set, so older devices keep their
			// default bar.
			getWindow().setStatusBarColor(getResources().getColor(R.color.anim_background));
		}
	}

	/**
	 * Method to Perform Login
	 */
	private void attemptLogin () {
		// Both trimmed fields must be non-empty before the network is checked; otherwise an alert
		// asks for them and no request is made.
		String userName = txtUserName.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		try {
			if (userName.length() > 0 && password.length() > 0) {
				if (CommonMethods.isNetworkAvailable(LoginActivty.this)) {
					// A literal "null" Android id is sent as an empty DeviceId.
					String strToken = CommonMethods.getAndroidId(LoginActivty.this);
					String device_id = strToken.equalsIgnoreCase("null") ? "" : strToken;
					CommonMethods.getImeiNumber(LoginActivty.this)
							.equalsIgnoreCase("null");
					HashMap < String, String > params = new HashMap < > ();
					params.put("UserName", userName);
					params.put("Password", password);
					params.put("DeviceId", device_id);
					params.put("IMEINo", "");
					params.put("FCMTokenId", CommonMethods.getFcmToken());
					params.put("IsDeviceSpecific", "false");
					// The request is built from these six parameters; IMEINo is sent empty and
					// IsDeviceSpecific as the text "false".
					new AuthenticateTask(LoginActivty.this, params).execute();

				} else {
					CommonMethods.showConnectionError(LoginActivty.this);
				}
			} else {
				CommonMethods.showAlertDialog(LoginActivty.this, "Alert",
						"Please enter Username/Password.", "Ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to show Reset Password dialog
	 */
	private void showResetPasswordDialog() {
			// A non-cancellable dialog with its own Cancel and Send views; only Cancel or a Send
			// with a non-empty id closes it.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			final LayoutInflater inflater = getLayoutInflater();
			adb.setCancelable(false);
			final View messageView = inflater.inflate(R.layout.dialog_reset_password, null);

			adb.setView(messageView).setPositiveButton("", null).setNegativeButton("", null);

			final AlertDialog alertDialog = adb.create();

			final TextView txtUserId = messageView
					.findViewById(R.id.etUsername);

			TextView action_alert_cance = messageView.findViewById(R.id.tvAlertCancel);

			action_alert_cance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			TextView action_alert_Send = messageView.findViewById(R.id.tvAlertSend);
			action_alert_Send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// With a non-empty id the dialog closes whether or not the network is up;
						// without a network a connection error is shown instead of sending. An
						// empty id keeps the dialog open behind an alert.
						if (txtUserId.getText().toString().trim().length() > 0) {
							if (CommonMethods.isNetworkAvailable(LoginActivty.this)) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("userId", txtUserId.getText().toString()
										.trim());
								new ForgotPasswordTask(LoginActivty.this, params)
										.execute();
								alertDialog.dismiss();

							} else {
								CommonMethods.showConnectionError(LoginActivty.this);
							}

							alertDialog.dismiss();
						} else {
							CommonMethods.showAlertDialog(LoginActivty.this, "Alert",
									"Please enter Username", "Ok");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			alertDialog.show();

	}

	/**
	 * Method to Handle Authenticate response
	 * @param response
	 */
	public void handleLoginResponse(String response) {
		// Null, empty or "Error"-prefixed replies are treated as a network failure; the null test
		// comes first so startsWith is never called on null.
		if (response == null || response.startsWith("Error")
				|| response.equalsIgnoreCase("")) {
			CommonMethods
			.showAlertDialog(LoginActivty.this,
					"Alert",
					"Might be there is some Network related problem.Please,Check Network connection & Try again !", getResources()
							.getString(R.string.ok));

		} else {

			String successMsg = "";
			LoginModel lMp;
			try {
				// A reply that Gson cannot parse becomes a failed model with a fixed message, so
				// the checks below always have a model.
				lMp = new Gson().fromJson(response, LoginModel.class);

			} catch (Exception e) {
				lMp = new LoginModel();
				lMp.setSuccess(false);
				lMp.setMessage("Incorrect username or password");
			}
			if (lMp.isSuccess()) {
				// Success also needs a non-empty application list; otherwise successMsg explains
				// that no apps are granted.
				if (null != lMp.getApplicationDetail()
						&& lMp.getApplicationDetail().size() > 0) {

					SharedPreferences prefShared1 = getSharedPreferences("FirstInstallation", MODE_PRIVATE);
					SharedPreferences.Editor editor1 = prefShared1.edit();
					editor1.putString("IsAppInstalled", "true");
					editor1.commit();

					// Saving with "Infi" makes the next start of this screen sign in automatically
					// through init.
					saveLoginSession("Infi", lMp);
					ArrayList<ApplicationDetail> applicationDetail = lMp.getApplicationDetail();

					ArrayList<ApplicationDetail> applicationDetailStored = loadStoredApps();
					// The KPI write and the stale-app removal run only when the device already
					// holds stored apps.
					if (applicationDetailStored.size()>0) {
						for (ApplicationDetail serverApp : applicationDetail) {

							//Storing Apps KPI details into Shared Preference
							if (serverApp.getAppPackage().equalsIgnoreCase("in.dordetor.ecplims")){
								SharedPreferences.Editor editor = getApplicationContext()
										.getSharedPreferences("Config",
												MODE_PRIVATE).edit();
								editor.putString("kpi_details_for_ims_app", new Gson().toJson(serverApp.getKPI()));
								editor.commit();
							}

						}

						// Stored apps that the server no longer grants are removed.
						for (ApplicationDetail storedApp : applicationDetailStored) {
							// Apps match by exact package name: stored A and B against server A
							// and C deletes B.
							boolean isFound = false;

							for (ApplicationDetail serverApp : applicationDetail) {
								if (serverApp.getAppPackage().equals(storedApp.getAppPackage())) {
									isFound = true;
								}
							}
							if (!isFound) {
								Log.e("Found else","in...");
								// A store is opened and closed for each app removed.
								ApplicationDetailStore applicationDetailStore = new ApplicationDetailStore(LoginActivty.this);
								applicationDetailStore.open();
								applicationDetailStore.deleteDetail(storedApp);
								applicationDetailStore.close();
							}
						}

					}
					// The sync runs after removal, then the dashboard starts; finish takes this
					// screen off the back stack.
					syncApplications(lMp.getUserId(), applicationDetail);

					Intent dashboardIntent = new Intent(LoginActivty.this,
							DashboardActivity.class);
					startActivity(dashboardIntent);
					overridePendingTransition(R.anim.slide_left,
							R.anim.slide_right);
					finish();

				} else
					successMsg = "Application list empty.You have no rights to use any applications.";
			} else
				successMsg = "Incorrect username or password";

			// When success is false the model's message is shown (the server's, or the fixed text
			// after a parse failure); when success is true but the app list was missing,
			// successMsg is shown. A completed login leaves successMsg empty, so no alert appears.
			if (!lMp.isSuccess() || !successMsg.equalsIgnoreCase("")) {
				if (!lMp.isSuccess()) {
					CommonMethods.showAlertDialog(LoginActivty.this, "Alert",
							lMp.getMessage(), getResources()
									.getString(R.string.ok));
				} else {
					CommonMethods.showAlertDialog(LoginActivty.this, "Alert", successMsg, getResources()
							.getString(R.string.ok));
				}
			}
		}

}

	/**
	 * Method to Handle Reset Password response
	 * @param response
	 */
	public void handleResetResponse(String response) {
		// startsWith is called directly, so the reply must not be null here.
		if (response.startsWith("Error")) {
			CommonMethods
			.showAlertDialog(LoginActivty.this,
					"Alert",
					"Might be there is some Network related problem.Please,Check Network connection & Try again !", getResources()
							.getString(R.string.ok));

		} else {
			if (CommonMethods.isValidJson(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String isSuccess = CommonMethods.getJsonString(jsonObject,
							"isSuccess");
					String message = CommonMethods.getJsonString(jsonObject,
							"message");
					// Only an isSuccess of "false" in any case counts as failure; a missing or
					// other value shows the success dialog.
					if (isSuccess != null && isSuccess.equalsIgnoreCase("false")) {
						CommonMethods.showAlertDialog(LoginActivty.this, "Alert",
								message, getResources().getString(
										R.string.ok));
					} else {
						showRequestSuccessDialog();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Text that is not valid JSON gets a format alert and no dialog.
				CommonMethods.showAlertDialog(LoginActivty.this, "Alert",
						"Invalid Response for mat.", getResources()
								.getString(R.string.ok));
			}
		}

	}

	/**
	 * Method to Get Max value of App Order
	 * @param appOrderList
	 * @return the highest app order in the list
	 */
	public int getMaxAppOrder(ArrayList<ApplicationDetail> appOrderList){
		// An empty list returns Integer.MIN_VALUE; syncApplications adds one to it only after
		// checking the list is non-empty.
		int max = Integer.MIN_VALUE;
		int size = appOrderList.size();
		for (int i = 0; i < size; i++) {
			if (appOrderList.get(i).getAppOrder() > max) {
				max = appOrderList.get(i).getAppOrder();
			}
		}

		return max;
	}

	/**
	 * Method to handle Back press event.
	 */
	@Override
	public void onBackPressed() {
		try {
			// Leaving this screen goes to the home screen and finishes the activity instead of
			// returning to an earlier screen.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMain);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			finish();

		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Method to handle View Click events.
	 * @param arg0
	 */
	@Override
	public void onClick(View arg0) {
		// Dispatches by view id to the three listeners registered in init; other ids are ignored.
		switch (arg0.getId()) {
		case R.id.btnLogin:
			attemptLogin();
			break;
		case R.id.tvLoginForgot:
			showResetPasswordDialog();
			break;
		case R.id.tvInfo:
			Intent i = new Intent(LoginActivty.this,InfoActivity.class);
			Bundle b = new Bundle();
			// The extra is stored as the string "false" through putSerializable.
			b.putSerializable("Open_reg_dialog", "false");
			i.putExtras(b);
			startActivity(i);
			break;
		default:
			break;
		}
	}
 
	/**
	 * Method to handle on Create events
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must precede init, and appTemplate must exist before any reply is synced.
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.act_login);  
		intCache = new SparseIntArray();
		appTemplate = new ApplicationDetail();
		setupStatusBar();

		init();
	}

}
