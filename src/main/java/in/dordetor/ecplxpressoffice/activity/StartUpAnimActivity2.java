/*
 * Second intro screen, which shows the Work/Life headings and sizes its image by the screen
 * diagonal. Its next button opens StartUpAnimActivity3 while this screen stays on the back stack.
 * It uses the same slide-in and reverse-on-back transitions as the first screen, with its own
 * status bar colour.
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

import in.dordetor.ecplxpressoffice.R;
import in.dordetor.ecplxpressoffice.util.CommonMethods;

@SuppressLint("NewApi")
public class StartUpAnimActivity2 extends AppCompatActivity implements OnClickListener{

	private void init(){
		
		TextView tvHeading = findViewById(R.id.tv_heading1);
		TextView tvHeading2 = findViewById(R.id.tv_heading2);
		
		ImageView iv = findViewById(R.id.iv_splash);
		
		tvHeading.setText(Html.fromHtml("<b>Work</b>"));
		tvHeading2.setText(Html.fromHtml("<b>Life</b>"));
		
		
		double diagonalLcdInches = CommonMethods.getScreenDiagonalInches(this);
		
		// The cast requires the image's parent to be a LinearLayout; any other parent throws
		// ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		// The range is [4.0, 4.5). For example, a 4.2-inch screen gets 200 dp, while 3.8 and 5.5
		// inches both fall to the else branch and get 300 dp.
		if(diagonalLcdInches >= 4.0 && diagonalLcdInches < 4.5){
			//Small
			params.height = CommonMethods.dpToPx(200f, this);
		}else{
			//Medium & Large
			params.height = CommonMethods.dpToPx(300f, this);
		}
		// The changed params are set back on the view so the new height is applied on the next
		// layout pass.
		iv.setLayoutParams(params);	
		
		
		final Button startUsingButton = findViewById(R.id.btnNext);		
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
		    window.setStatusBarColor(this.getResources().getColor(R.color.anim2_background));
		}		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_anim_screen2);
		
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
		configureStatusBar();
		init();
		
		
		
	}
	
	/**
	 * As on the first screen, the reverse slide set after super replaces the default exit
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);		

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
				
			startActivity(new Intent(this, StartUpAnimActivity3.class));				
				break;
		
		default:
			break;
		}
		
		
	}
	
	
	
	
}
