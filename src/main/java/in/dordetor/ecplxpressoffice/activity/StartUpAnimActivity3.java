/*
 * Last intro screen, which offers registration or goes straight to login. The register button
 * checks the local ReasonStore. If reasons are already stored, it opens InfoActivity with the
 * "Open_reg_dialog" extra; otherwise, with a network available, it starts RegisterReasonsTask with
 * an empty parameter map. loadRegistrationReasons parses a JSON reply with Gson, saves each reason
 * with its group's type, and opens InfoActivity if the table then holds any rows. The store is
 * opened and closed around each use rather than kept open.
 */
package in.dordetor.ecplxpressoffice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.database.ReasonStore;
import in.dordetor.ecplxpressoffice.model.ReasonModel;
import in.dordetor.ecplxpressoffice.model.RegReasonOutputModel;
import in.dordetor.ecplxpressoffice.model.RegReasonGroupModel;
import in.dordetor.ecplxpressoffice.task.RegisterReasonsTask;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class StartUpAnimActivity3 extends AppCompatActivity implements OnClickListener {

    private void init() {

        TextView tvHeading = findViewById(R.id.tv_heading1);
        TextView tvHeading2 = findViewById(R.id.tv_heading2);

        tvHeading.setText(Html.fromHtml("<b>Get</b>"));
        tvHeading2.setText(Html.fromHtml("<b>Started</b>"));

        ImageView iv = findViewById(R.id.iv_splash3);
        Button btnRegFirst = findViewById(R.id.btnRegFirst);
        Button btnStartUsing = findViewById(R.id.btnStartUsing);

        double diagonalLcdInches = CommonMethods.getScreenDiagonalInches(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // Same sizing rule as the second screen: diagonals from 4.0 up to but not including 4.5
        // inches get 200 dp, and every other diagonal gets 300 dp.
        if (diagonalLcdInches >= 4.0 && diagonalLcdInches < 4.5) {
            //Small
            params.height = CommonMethods.dpToPx(200f, this);
        } else {
            //Medium & Large
            params.height = CommonMethods.dpToPx(300f, this);
        }

        iv.setLayoutParams(params);

        btnRegFirst.setOnClickListener(this);
        btnStartUsing.setOnClickListener(this);
    }

    private void openRegistrationDialog() {
        Intent i = new Intent(this, InfoActivity.class);
        Bundle bundle = new Bundle();
        // The value is the String "true" put in as a Serializable, not a boolean.
        bundle.putSerializable("Open_reg_dialog", "true");
        i.putExtras(bundle);
        startActivity(i);
    }

    @SuppressLint("NewApi")
    private void configureStatusBar() {

        //Configure status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.login_background));
        }

    }

    /**
     * Expects a JSON reply shaped like RegReasonOutputModel; whichever branch runs, the finally
     * block decides from the table's contents whether to open the registration screen.
     */
    public void loadRegistrationReasons(String result) {
        ReasonStore store = new ReasonStore(this);
        try {
            Gson gson = new Gson();
            RegReasonOutputModel regReasonOutput = gson
                    .fromJson(result, RegReasonOutputModel.class);

            // Gson returns null for a null or empty string, which leads to this network alert;
            // malformed JSON throws into the catch instead.
            if (regReasonOutput == null) {
                CommonMethods.showAlertDialog(
                        this,
                        "Alert",
                        "Might be there is some Network related problem.Please,Check Network connection & Try again !",
                        getResources().getString(R.string.ok));
            } else {
                // The flag is compared case-insensitively. A null flag throws and is reported below.
                if (regReasonOutput.getIsSuccess().equalsIgnoreCase("true")) {
                    ArrayList<RegReasonGroupModel> lstReason = regReasonOutput.getLstReasons();

                    if (lstReason != null) {
                        // The store is opened only when there is a list to write; a null list
                        // skips writing and leaves the table as it was.
                        store.open();
                        int size = lstReason.size();

                        for (int i = 0; i < size; i++) {
                            ArrayList<ReasonModel> list = lstReason.get(i).getReasonList();

                            if (list != null) {
                                int listSize = list.size();

                                for (int j = 0; j < listSize; j++) {
                                    ReasonModel model = list.get(j);
                                    // Reasons arrive grouped, so each one is stamped with its
                                    // group's type before it is inserted as a flat row. For
                                    // example, two groups of 3 and 2 reasons give 5 inserts.
                                    model.setReasonType(lstReason.get(i).getReasonType());
                                    store.insertReason(model);
                                }
                            }
                        }

                        store.close();
                    }

                } else {
                    // A flag other than "true" shows the server's own message with a literal "Ok"
                    // button.
                    CommonMethods.showAlertDialog(this, "Alert", regReasonOutput.getMessage(), "Ok");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethods.showAlertDialog(this, "Alert", "Invalid Response for mat.", getResources().getString(R.string.ok));
        } finally {
            // Closing first means the reopen starts fresh, because an exception above may have
            // skipped the earlier close.
            store.close();
            store.open();

            // The registration screen opens whenever the table has rows, so reasons saved earlier
            // still lead there even if this reply failed.
            if (!store.isReasonTableEmpty()) {
                openRegistrationDialog();
            }

            store.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_anim_screen3);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        configureStatusBar();
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegFirst:
                ReasonStore store = new ReasonStore(this);

                try {
                    store.open();

                    // If reasons are already stored, the download is skipped and the registration
                    // screen opens directly.
                    if (!store.isReasonTableEmpty()) {
                        openRegistrationDialog();
                    } else {
                        if (CommonMethods.isNetworkAvailable(this)) {
                            RegisterReasonsTask regTask = new RegisterReasonsTask(this,
                                    new HashMap<String, String>());

                            // execute only starts the task; this branch does not open the
                            // registration screen itself.
                            regTask.execute();
                        } else {
                            CommonMethods.showConnectionError(this);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The store is closed on every path, including after an exception in the
                    // checks above.
                    store.close();
                }
                break;

            case R.id.btnStartUsing:
                // Login opens without this screen finishing, so back from login returns here.
                Intent loginIntent = new Intent(this, LoginActivty.class);
                startActivity(loginIntent);
                break;

            default:
                break;
        }


    }


}
