/*
 * First intro screen, opened from SplashActivity when no install flag is stored. It sets the
 * heading and the status bar colour and slides in from the right. Its get-started button opens
 * StartUpAnimActivity2 without finishing this screen, so back returns here with the reverse slide.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.dordetor.ecplxpressoffice.R;

@SuppressLint("NewApi")
public class StartUpAnimActivity1 extends AppCompatActivity implements OnClickListener{

	private void init(){
		
		TextView tvHeading1 = findViewById(R.id.tvLoginHeading1);
		tvHeading1.setText(Html.fromHtml("<b>Office</b>"));
		
		
		
		final Button startUsingButton = findViewById(R.id.btnGetStarted);		
		startUsingButton.setOnClickListener(this);
		
		
		
		
	}
	
	@SuppressLint("NewApi")
	private void configureStatusBar(){		
		
		//Configure status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();

		    // draw the system bar backgrounds
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		    // finally change the color
		    window.setStatusBarColor(this.getResources().getColor(R.color.anim_background));
		}		
		
	}
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		// Runs after super so that the reverse slide replaces the default exit animation as this
		// screen closes.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		
	}
	
	@Override
	public void onClick(View v) {
		// init registers only the get-started button, so any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.btnGetStarted:
			
			
		Intent	anim1 = new Intent(this, StartUpAnimActivity2.class);		
		startActivity(anim1);
			
			break;
		
		default:
			break;
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_anim_screen1);
		
		// Called in onCreate so this screen enters with the slide from the right instead of the
		// default transition.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
		configureStatusBar();
		init();		
		
		
		
	}

	
	
	
	
}
