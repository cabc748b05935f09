/*
 * Shows an ad-policy notice on a black full-screen layout and then hands over to MainActivity. It
 * reads the same "firstRun" preference that MainActivity's welcome dialog clears. Once that flag
 * is false, onCreate calls launchMain straight away. A tap anywhere on the layout or the back key
 * also calls launchMain, which finishes this screen and starts MainActivity.
 */
package com.galtania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Splash extends Activity{
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun", true);
        
        // launchMain only schedules the finish, so onCreate still goes on to build the layout
        // below, which is thrown away when the activity closes.
        if (!isFirstRun){
    	   launchMain();//not the first time 
        }
        
        //UI
        RelativeLayout lRelLayout = new RelativeLayout(this);
        // Ids are set by hand so RelativeLayout rules can refer to views; the BELOW rule for
        // adPolicy names id 2, the policyNotice view.
        lRelLayout.setId(1);
        lRelLayout.setGravity(Gravity.CENTER);
        lRelLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams lRelLayoutParms = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lRelLayout.setLayoutParams(lRelLayoutParms);
        setContentView(lRelLayout);
    
	    TextView policyNotice = new TextView(this);
	    policyNotice.setId(2);
	    RelativeLayout.LayoutParams policyNoticeLayoutParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    policyNoticeLayoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    policyNotice.setLayoutParams(policyNoticeLayoutParms);
	    policyNotice.setTextColor(Color.GREEN);
	    policyNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	    policyNotice.setText("POLICY REGARDING THE ADS IN THIS APP:");
	    // Padding values are raw pixels, so the spacing differs with screen density.
	    policyNotice.setPadding(0,15,0,0);
	    lRelLayout.addView(policyNotice);
	    
	    TextView adPolicy = new TextView(this);
	    adPolicy.setId(3);
	    RelativeLayout.LayoutParams adPolicyLayoutParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    adPolicyLayoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    adPolicyLayoutParms.addRule(RelativeLayout.BELOW,2);
	    adPolicy.setLayoutParams(adPolicyLayoutParms);
	    adPolicy.setTextColor(Color.LTGRAY);
	    adPolicy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	    adPolicy.setText("We want to keep this app completely free, In order to do so we have included ad support which may contain ads in the notification tray. This will help keep it free and help us bring you more cool apps like this in the future. You can optout of the notification ads from Leadbolt Optout: http://opt.leadbolt.com");
	    adPolicy.setPadding(35,15,35,0);
	    lRelLayout.addView(adPolicy);
	    
	    // The text views have no click listeners of their own, so a tap on them also reaches this
	    // listener.
	    lRelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMain();
			}
		});
    }
	
	 public void launchMain(){
		 // finish and startActivity both take effect after this method returns. Splash leaves the
		 // back stack, so back from MainActivity does not return here. A further tap or repeated
		 // key-down before then finds Splash finishing and starts no second MainActivity.
		 if (isFinishing()) return;
		 finish();
		 startActivity(new Intent(this, MainActivity.class));
	 }
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Other keys go straight to the superclass; back also passes on to it after calling
	        // launchMain.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	//back key skips the notice and opens the main screen
	        	launchMain();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
}//end Splash
