/*
 * Registers this device against a typed username and, when the server reports a conflict, lets the
 * user ask for a device or user replacement with a reason. On start it shows the Android ID and
 * app version, and downloads the replace-reason list into the local ReasonStore if that table is
 * empty. The register button sends the username, device ID and an empty IMEI through
 * RegisterDeviceTask. handleRegisterDeviceResponse branches on the returned replace type to show
 * an alert or one of two reason dialogs. Those dialogs look up the chosen reason's code in
 * ReasonStore and send it with the replace type through UpdateDeviceTask, and
 * handleRequestResponse records a successful request in shared preferences.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.task.RegisterDeviceTask;
import in.dordetor.ecplxpressoffice.task.RegisterReasonsTask;
import in.dordetor.ecplxpressoffice.task.UpdateDeviceTask;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ReasonModel;
import in.dordetor.ecplxpressoffice.model.RegReasonOutputModel;
import in.dordetor.ecplxpressoffice.model.RegReasonGroupModel;
import in.dordetor.ecplxpressoffice.model.RegisterDeviceOutputModel;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * tvDeviceNo shows the uppercased Android ID, and its trimmed text is the deviceId sent on
	 * register; tvIMEINo is set to an empty string and nothing else writes it, so imeiNo is always
	 * sent empty.
	 */
	private TextView tvDeviceNo, tvIMEINo;
	private EditText etUserName;
	private SparseIntArray counts;
	/**
	 * Holds the spinner text last confirmed in either replace dialog; it is the key used to look
	 * up the reason code.
	 */
	private String selectedReason;
	/**
	 * Set only by the register click, so the response handler and both dialogs use the username
	 * from the most recent register request.
	 */
	private String Uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		counts = new SparseIntArray();
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
		// status bar.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.anim_background));
		}
		// Views must be bound before anything can show an alert or read the device number.
		init();
		// download the replace reasons when none are stored locally
		ReasonStore store = new ReasonStore(InfoActivity.this);
		// The reasons are fetched only when the local table is empty, so a reason list stored on
		// an earlier run is reused. Without a network connection, an error is shown and nothing is
		// fetched. The finally block closes the store on the exception path as well.
		try {
			store.open();
			if (store.isReasonTableEmpty()) {
				if (CommonMethods.isNetworkAvailable(InfoActivity.this)) {
					 new RegisterReasonsTask(InfoActivity.this,null).execute();
				} else {
					CommonMethods
							.showConnectionError(InfoActivity.this);
				}
			}
			store.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			store.close();
		}
		
	}

	/**
	 * Binds the views, fills in the version and device number, and routes the register button and
	 * the credits text to this activity's onClick.
	 */
	private void init() {
		TextView tvTitle=findViewById(R.id.tvLoginHeading1);
		TextView tvDev=findViewById(R.id.tvAppCredit);
	     tvTitle.setText(Html.fromHtml("<b>Office</b>"));
		Button btnRegister = findViewById(R.id.btnRegisterDevice);
		TextView tvVersion=findViewById(R.id.tvVersion);
		// The version lookup can throw if the package is not found; the version line then stays
		// blank and the screen still loads.
		try {
			tvVersion.setText("Version "+this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A literal "null" string from the helper is treated as no ID. This leaves the device
		// number blank, so a register click then fails its non-empty check and shows the username
		// prompt even when a name was typed.
		String devId = CommonMethods.getAndroidId(InfoActivity.this);
		if(devId.equalsIgnoreCase("null"))
			devId="";
		CommonMethods.getImeiNumber(InfoActivity.this).equalsIgnoreCase("null");
		etUserName = findViewById(R.id.etname);
		tvDeviceNo = findViewById(R.id.tvDeviceNo);
		tvIMEINo = findViewById(R.id.tvIMEINo);
		tvDeviceNo.setText(devId.toUpperCase());
		
		tvIMEINo.setText("");
		btnRegister.setOnClickListener(this);
		tvDev.setOnClickListener(this);

	}

	/**
	 * Parses a reasons response with Gson. If isSuccess is anything but "true" (case-insensitive),
	 * it shows the server message. Otherwise it stores every reason of every group. A null result
	 * from Gson, as for empty input, gives the network alert. Malformed JSON or a missing
	 * isSuccess throws, and the exception text is shown.
	 */
	public void saveRegReasons(String result) {
		RegReasonOutputModel obj;
		ReasonStore store = new ReasonStore(InfoActivity.this);
		try {
			Gson gson = new Gson();
			obj = gson.fromJson(result, RegReasonOutputModel.class);
			if (obj != null) {
				if (!obj.getIsSuccess().equalsIgnoreCase("true")) {
					CommonMethods.showAlertDialog(InfoActivity.this, "Alert",
							obj.getMessage(), "Ok");
				} else {
					ArrayList<RegReasonGroupModel> reasonList = obj
							.getLstReasons();
					if (reasonList != null) {
						store.open();
						for (int i = 0; i < reasonList.size(); i++) {
							
							ArrayList<ReasonModel> resons=reasonList.get(i).getReasonList();
							if(resons!=null){
								for(int j=0;j<resons.size();j++){
									ReasonModel model=resons.get(j);
									// Each reason takes its group's reasonType before insert;
									// getReasonsByType later filters on this. For example, a group
									// with three reasons becomes three rows of that group's type.
									// Null group or reason lists are skipped.
									model.setReasonType(reasonList.get(i).getReasonType());
									store.insertReason(model);
								}
							}
							}
						store.close(); 
						
					}
				}
			} else {
				CommonMethods.showAlertDialog(InfoActivity.this, "Alert","Might be there is some Network related problem.Please,Check Network connection & Try again !", getResources().getString(R.string.ok));
			}
		} catch (Exception ex) {
			CommonMethods.showAlertDialog(InfoActivity.this, "Alert", ex.toString(),
					"Ok");
			ex.printStackTrace();
		} finally {
			store.close();
		}

	}

	/**
	 * Maps the server's replaceType, compared case-insensitively, to one of four outcomes. EUND
	 * opens the replace-user dialog. NUED opens the reason dialog. EUED either says no action is
	 * needed or opens the reason dialog. NUND shows the server message. Any other type shows
	 * nothing. Parse errors are only printed, with no alert.
	 */
	public void handleRegisterDeviceResponse(String result) {
		RegisterDeviceOutputModel registerDeviceOutputModel;
		try {

			Gson gson = new Gson();
			registerDeviceOutputModel = gson.fromJson(result,
					RegisterDeviceOutputModel.class);
			if (registerDeviceOutputModel != null) {
				if (!registerDeviceOutputModel.getIsSuccess().equalsIgnoreCase(
						"true"))
				{
					CommonMethods
							.showAlertDialog(InfoActivity.this, "Error",
									registerDeviceOutputModel.getMessage(),
									getResources().getString(R.string.ok));
				}
				else {
					// A null replaceType on a successful response throws here; it is caught below
					// and only printed.
					if(registerDeviceOutputModel.getReplaceType().equalsIgnoreCase("EUND"))
					{
						//Existing User, New Device
						showReplaceUserDialog();
					}
					else if(registerDeviceOutputModel.getReplaceType().equalsIgnoreCase("NUED"))
					{
						//New User, Existing Device
						showReplaceReasonDialog("NUED");
					}
					else if(registerDeviceOutputModel.getReplaceType().equalsIgnoreCase("EUED"))
					{
						//Existing User, Existing Device
                        if(CommonMethods.getAndroidId(InfoActivity.this).equalsIgnoreCase(registerDeviceOutputModel.getDeviceId())&&Uid.equalsIgnoreCase(registerDeviceOutputModel.getUserId())) {
                            // Reached only when both the current Android ID and the username sent
                            // in the request match the server's record, ignoring case. The
                            // uppercased device number therefore still matches.
                            CommonMethods.showAlertDialog(InfoActivity.this, "No action needed", "This device is already registered to you.", getResources().getString(R.string.ok));
                        }else {
                            showReplaceReasonDialog("EUED");
                        }
					}
					else if(registerDeviceOutputModel.getReplaceType().equalsIgnoreCase("NUND"))
					{
						//New User, New Device
						CommonMethods
								.showAlertDialog(InfoActivity.this, "Alert",
										registerDeviceOutputModel.getMessage(),
										getResources().getString(R.string.ok));
					}
					
				}
			} else {
				CommonMethods.showAlertDialog(InfoActivity.this, "Alert","Might be there is some Network related problem.Please,Check Network connection & Try again !", getResources().getString(R.string.ok));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

    /**
     * A response beginning with "Error" is treated as a transport failure. Anything else must pass
     * the JSON check before its isSuccess field is read.
     */
    public void handleRequestResponse(String response) {
        if(response.startsWith("Error"))
        {
            CommonMethods.showAlertDialog(InfoActivity.this, "Alert","Might be there is some Network related problem.Please,Check Network connection & Try again !", getResources().getString(R.string.strOk));
        }
        else{
            // Check for valid JSON
            if(CommonMethods.isValidJson(response)) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("isSuccess");
                    String messageTitle, messageBody;
                    // On success, IsAppInstalled is stored as "true" in the FirstInstallation
                    // preferences. commit writes synchronously before the confirmation alert. Any
                    // other status is reported as a request already in the queue.
                    if(status.equalsIgnoreCase("true")){
                        SharedPreferences sharedPreferences = getSharedPreferences("FirstInstallation",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("IsAppInstalled", "true");
                        editor.commit();
                        messageTitle="Request sent";
                        messageBody="You will be notified about further instructions via email.";
                        CommonMethods.showAlertDialog(InfoActivity.this, messageTitle, messageBody, getResources().getString(R.string.strOk));
                    }
                    else {
                        CommonMethods.showAlertDialog(InfoActivity.this, "Cant proceed", "Your request is already in queue." , getResources().getString(R.string.strOk));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Invalid JSON
                CommonMethods.showAlertDialog(InfoActivity.this, "Alert", "Invalid Response for mat." , getResources().getString(R.string.strOk));
            }
        }
    }

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Opens the login screen and finishes this one, so going back does not return to the
		// registration form.
		Intent intent = new Intent(InfoActivity.this, LoginActivty.class);

		startActivity(intent);
		finish();
	}
     /**
      * Builds the EUND (existing user, new device) dialog from the shared replace layout. The
      * spinner is filled with stored reasons, and replace sends the chosen reason's code to the
      * server.
      */
     private void showReplaceUserDialog(){
		 final ArrayList<String> reasonLst = new ArrayList<String>();
		 final Spinner spReason;
		 AlertDialog.Builder builder = new AlertDialog.Builder(InfoActivity.this);
		 LayoutInflater inflater = getLayoutInflater();
		 View dialogLayout = inflater.inflate(R.layout.dialog_replace_device, null);
		 // The builder buttons get empty labels; the dialog's actions come from the layout's own
		 // cancel and replace views, wired below.
		 builder.setView(dialogLayout)
				 .setPositiveButton("", null)
				 .setNeutralButton("",null);
		 final AlertDialog dialog = builder.create();
		 TextView tvAlertMsg = dialogLayout.findViewById(R.id.tvAlertMsg);
		 tvAlertMsg.setText("The usename '" + Uid + "' is linked with another device, do you want to replace it with this one?");
		 spReason = dialogLayout.findViewById(R.id.spReplaceDevice_reason);
		 ReasonStore store = new ReasonStore(InfoActivity.this);
		 try {
			 store.open();
			 // The list is queried with the text of the EUND string resource, while the code
			 // lookup below passes the literal "EUND". Both must equal the reasonType that
			 // saveRegReasons stored for the list and code to agree.
			 String replaceMsgEUND= getResources().getString(R.string.EUND);
			 ArrayList<ReasonModel> resons = store.getReasonsByType(replaceMsgEUND);
			 store.close();
			 // A null list shows the no-data alert. An empty list leaves the spinner empty, so
			 // replace later shows the same alert.
			 if (resons != null) {

				 for (int i = 0; i < resons.size(); i++) {
					 String reason = resons.get(i).getName();
					 reasonLst.add(reason);
				 }
				 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						 InfoActivity.this,
						 android.R.layout.simple_spinner_item, reasonLst);
				 dataAdapter
						 .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 spReason.setAdapter(dataAdapter);
			 } else {
				 CommonMethods
						 .showAlertDialog(
								 InfoActivity.this,
								 "Alert",
								 "No Local data found for reason. Please connect to the internet to proceed.",
								 "Ok");

			 }
		 } catch (Exception ex) {
			 ex.printStackTrace();

		 }
		 finally {
			 store.close();
		 }
		 TextView tvAlertCancel = dialogLayout.findViewById(R.id.tvAlertCancel);
		 tvAlertCancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
			 }
		 });
		 TextView tvAlertReplace = dialogLayout.findViewById(R.id.tvAlertReplace);
		 tvAlertReplace.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // A non-empty list is required because getSelectedItem would otherwise return
				 // null.
				 if (reasonLst != null && reasonLst.size() > 0) {

					 selectedReason = spReason.getSelectedItem().toString();
					 // The code stays empty if the table is empty or the lookup throws; the
					 // request is still sent with that empty reason.
					 String replaceReasonCode = "";
					 ReasonStore store1 = new ReasonStore(
							 InfoActivity.this);
					 try {
						 store1.open();
						 if (!store1.isReasonTableEmpty()) {
							 replaceReasonCode = store1
									 .findReasonCode(selectedReason,"EUND");
						 }
						 store1.close();
					 } catch (Exception ex) {
						 ex.printStackTrace();
					 } finally {
						 store1.close();
					 }
					 // The raw Android ID is sent here, not the uppercased text shown on screen.
					 String devId = CommonMethods.getAndroidId(InfoActivity.this);
					 if(devId.equalsIgnoreCase("null"))
						 devId="";
					 CommonMethods.getImeiNumber(InfoActivity.this).equalsIgnoreCase("null");
					 HashMap<String, String> params = new HashMap<String, String>();
					 params.put("deviceId", devId);
					 params.put("imeiNo","");
					 params.put("replaceReason",replaceReasonCode);
					 params.put("replaceType","EUND");
					 params.put("userId", Uid);
					 if (CommonMethods.isNetworkAvailable(InfoActivity.this)) {
						 new UpdateDeviceTask(
								 InfoActivity.this, params).execute();
					 } else {
						 CommonMethods
								 .showAlertDialog(
										 InfoActivity.this,
										 "Alert",
										 "Please connect to the internet to proceed.",
										 "Ok");

					 }
				 } else {
					 CommonMethods
							 .showAlertDialog(
									 InfoActivity.this,
									 "Alert",
									 "No Local data found for reason. Please connect to the internet to proceed.",
									 "Ok");
				 }
				 // The dialog closes after replace whether or not a request was sent.
				 dialog.dismiss();
			 }
		 });
		 dialog.show();
	 }
	 /**
	  * Shows the reason dialog for NUED or EUED. replaceType selects both the stored reasons
	  * listed and the type used for the code lookup and sent to the server.
	  */
	 private void showReplaceReasonDialog(final String replaceType){
		 final ArrayList<String> reasonLst = new ArrayList<String>();
		 final Spinner spReason;
		 AlertDialog.Builder builder = new AlertDialog.Builder(InfoActivity.this);
		 LayoutInflater inflater = getLayoutInflater();
		 // Back and outside touches cannot close this dialog; only the cancel or replace views do.
		 builder.setCancelable(false);
		 View dialogLayout = inflater.inflate(R.layout.dialog_replace_device, null);
		 builder.setView(dialogLayout)
				 .setPositiveButton("", null)
				 .setNeutralButton("",null);
		 final AlertDialog dialog = builder.create();
		 TextView tvAlertTitle = dialogLayout.findViewById(R.id.tvAlertTitle);
		 tvAlertTitle.setText(getResources().getString(R.string.replaceUser));
		 TextView tvAlertMsg = dialogLayout.findViewById(R.id.tvAlertMsg);

		 // The message is the same for NUED and EUED.
		 tvAlertMsg.setText("This device is linked with another user. Do you want to make this your device?");
		 TextView tvAlertCancel = dialogLayout.findViewById(R.id.tvAlertCancel);
		 spReason = dialogLayout.findViewById(R.id.spReplaceDevice_reason);
		 ReasonStore store = new ReasonStore(InfoActivity.this);
		 try {
			 store.open();
			 ArrayList<ReasonModel> resons = store.getReasonsByType(replaceType);
			 store.close();
			 if (resons != null) {

			 for (int i = 0; i < resons.size(); i++) {
				 String reason = resons.get(i).getName();
				 reasonLst.add(reason);
			 }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            InfoActivity.this,
                            android.R.layout.simple_spinner_item, reasonLst);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spReason.setAdapter(dataAdapter);
                } else {
                    CommonMethods
                            .showAlertDialog(
                                    InfoActivity.this,
                                    "Alert",
                                    "No Local data found for reason. Please connect to the internet to proceed.",
                                    "Ok");

                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
		 finally {
			 store.close();
		 }
		 tvAlertCancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
			 }
		 });
		 TextView tvAlertReplace = dialogLayout.findViewById(R.id.tvAlertReplace);
		 tvAlertReplace.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // The same empty-list guard as the replace-user dialog applies, for the same
				 // null-selection reason.
				 if (reasonLst != null && reasonLst.size() > 0) {

					 selectedReason = spReason.getSelectedItem().toString();
					 String replaceReasonCode = "";
					 ReasonStore store1 = new ReasonStore(
							 InfoActivity.this);
					 try {
						 store1.open();
						 if (!store1.isReasonTableEmpty()) {
							 replaceReasonCode = store1
									 .findReasonCode(selectedReason,replaceType);
						 }
						 store1.close();
					 } catch (Exception ex) {
						 ex.printStackTrace();
					 } finally {
						 store1.close();
					 }
					 // The raw Android ID is sent, as in the replace-user dialog, with an empty
					 // IMEI.
					 String devId = CommonMethods.getAndroidId(InfoActivity.this);
					 if(devId.equalsIgnoreCase("null"))
						 devId="";
					 CommonMethods.getImeiNumber(InfoActivity.this).equalsIgnoreCase("null");
					 HashMap<String, String> params = new HashMap<String, String>();
					 params.put("deviceId", devId);
					 params.put("imeiNo","");
					 params.put("replaceReason",replaceReasonCode);
					 params.put("replaceType",replaceType);
					 params.put("userId", Uid);
					 if (CommonMethods.isNetworkAvailable(InfoActivity.this)) {
						 new UpdateDeviceTask(
								 InfoActivity.this, params).execute();
					 } else {
						 CommonMethods
								 .showAlertDialog(
										 InfoActivity.this,
										 "Alert",
										 "Please connect to the internet to proceed.",
										 "Ok");

					 }
				 } else {
					 dialog.dismiss();
					 CommonMethods
							 .showAlertDialog(
									 InfoActivity.this,
									 "Alert",
									 "No Local data found for reason. Please connect to the internet to proceed.",
									 "Ok");
				 }
				 dialog.dismiss();
			 }
		 });
		 dialog.show();
	 }
	/**
	 * Shows the credits layout in a plain cancelable Dialog. The close button is wired in onShow,
	 * and its dismiss uses the DialogInterface passed to that callback.
	 */
	private void showAppCredits() {
		View layout = getLayoutInflater().inflate(R.layout.dialog_app_credits, null);
		final Button btnClose = layout.findViewById(R.id.btn_close);
		final Dialog dialog = new Dialog(InfoActivity.this);
		dialog.setCancelable(true);
		// The pixel sizes of 48dp and 12sp are added and passed as the last layout argument to
		// applyDialogLayout.
		int scHeight = CommonMethods.dpToPx(48f,getApplicationContext())+CommonMethods.spToPx(12f,getApplicationContext());
		CommonMethods.applyDialogLayout(dialog, 0,0, 0, scHeight);
		dialog.setContentView(layout);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		dialog.show();
	}
    @Override
    public void onClick(View v) {
	    // Handles the two views registered in init.
	    switch (v.getId()) {
			case R.id.btnRegisterDevice:
				String msg="";
				// Both the typed name and the device number must be non-empty after trimming; if
				// either is blank, the username prompt is shown.
				if (etUserName.getText().toString().trim().length() > 0
						&& tvDeviceNo.getText().toString().trim().length() > 0) {

					HashMap<String, String> params = new HashMap<String, String>();
					// Uid is set before the task starts, so the response handler sees this
					// request's username.
					Uid=etUserName.getText().toString().trim();
					params.put("userId", etUserName.getText().toString()
							.trim());

					params.put("deviceId", tvDeviceNo.getText().toString()
							.trim());
					params.put("imeiNo", tvIMEINo.getText().toString()
							.trim());

					if (CommonMethods.isNetworkAvailable(this)) {
						new RegisterDeviceTask(this, params).execute();
					} else {
						CommonMethods.showAlertDialog(
								this,
								"Alert",
								"Please connect to the internet to proceed.",
								"Ok");
					}
				} else {
					msg = "Please enter Username";
					CommonMethods.showAlertDialog(this, "Alert", msg, "Ok");
				}
				break;
			case R.id.tvAppCredit:
				// The credits case has no break and runs on into default, which only breaks.
				showAppCredits();
			default:
				break;
		}
    }
}
