/*
 * Plays one of ten bundled sounds per button and tracks the current sound through the shared
 * mMediaPlayer field and playing flag. Each click handler stops and releases a running player
 * before creating the next one. Completion, back, pause, stop and destroy also end playback and
 * clear the flag. onCreate also registers a phone-state receiver that mutes the music stream while
 * a call rings or is answered and restores a saved level when the call ends. It also raises a very
 * low music volume, shows a one-time welcome dialog and starts an ad notification. The options
 * menu leads to rate, share and a confirmed exit to the home screen.
 */
package com.galtania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.briroto.mouse.clubhouse.soundboard.R;
import com.pad.android.xappad.AdController;

public class MainActivity extends Activity {
	/**
	 * Holds the current player. After completion it is null; after back, pause, stop or destroy it
	 * still references a released player. Callers must therefore test playing, not this field,
	 * before touching it.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between a successful start and the next completion, stop or release. Every path
	 * that stops or releases mMediaPlayer checks this flag first.
	 */
	private boolean playing = false;
	/**
	 * Built and registered in phoneCallListener from onCreate and unregistered in onDestroy, so it
	 * covers the activity's whole lifetime.
	 */
	protected BroadcastReceiver mBroadcastReceiver;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs first in onCreate so call-state changes are seen from creation onward; the
        // unregister in onDestroy relies on this registration having happened.
        phoneCallListener();//attempt to create a listener for phone calls
        //Hide notification tray
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Passing the same constant as value and mask sets just that flag and leaves the others
        // alone; onDestroy clears all three again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //widget 1
        setContentView(R.layout.main);
        Button s01 = (Button)findViewById(R.id.button01);
        s01.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The running sound is stopped and released before its reference is replaced.
        		// Without this it would keep playing and could no longer be reached. When playing
        		// is false, the field is null after completion, already released after back or a
        		// pause, or never started.
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		// MediaPlayer.create prepares the raw resource itself and returns null if it
        		// cannot. The null then fails inside the try below, so the click is only logged
        		// and playing stays false.
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound01);
        		try {
        			// Completion releases the finished player and clears the field and the flag,
        			// so later stop calls in the lifecycle methods are skipped for it.
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    // The completion listener is attached before start, so a sound that plays to
                    // its end always goes through the release path and never leaves a stale flag.
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	// Reached when create returned null; the field then holds null, and because
                	// playing is still false no later stop path will call into it.
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s01); 
        //widget 2
        Button s02 = (Button)findViewById(R.id.button02);
        // The remaining buttons repeat the first button's handler and differ only in the raw
        // resource they load, so any change to playback has to be made in all ten.
        s02.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound02);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s02); 
        //widget 3
        Button s03 = (Button)findViewById(R.id.button03);
        s03.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound03);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s03); 
        //widget 4
        Button s04 = (Button)findViewById(R.id.button04);
        s04.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound04);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s04); 
        //widget 5
        Button s05 = (Button)findViewById(R.id.button05);
        s05.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound05);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s05); 
        //widget 6
        Button s06 = (Button)findViewById(R.id.button06);
        s06.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound06);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s06); 
        //widget 7
        Button s07 = (Button)findViewById(R.id.button07);
        s07.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound07);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s07); 
        //widget 8
        Button s08 = (Button)findViewById(R.id.button08);
        s08.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound08);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s08);  
        //widget 9
        Button s09 = (Button)findViewById(R.id.button09);
        s09.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound09);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s09); 
        //widget 10
        Button s10 = (Button)findViewById(R.id.button10);
        s10.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(playing){//playing is set to true
        			mMediaPlayer.stop();
        			mMediaPlayer.release();
        			playing=false;
        		}
        		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound10);
        		try {
        			mMediaPlayer.setOnCompletionListener(new OnCompletionListener(){//when the mMediaPlayer is done
        				public void onCompletion(MediaPlayer player){
        					player.release();
        					mMediaPlayer = null;
        					playing = false;
                        }    
        	        });
                    mMediaPlayer.start();
                    playing = true;
                } catch (NullPointerException e) {
                	Log.v("MediaPlayer Error", e.toString());
                }
            }
        });
        registerForContextMenu(s10); 
        
        // Shows the welcome dialog only while the stored flag is still true; the returned value is
        // not used here.
        firstRun();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only ever raises the level: a music volume of 0, 1 or 2 becomes 10, for example 2
        // becomes 10, while 3 or more is kept. Flag 0 changes the level without showing the volume
        // panel.
        if((am!=null)&&(am.getStreamVolume(AudioManager.STREAM_MUSIC)<=2)){//a value too low
        	am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        }
        
        // Uses the application context so the ad controller does not hold on to this activity;
        // loadNotification is called once per onCreate.
        AdController myController = new AdController(getApplicationContext(),"YOUR_AD_SECTION_ID");
		myController.loadNotification();
		
    }//end onCreate
    
    @Override
    public void onBackPressed(){
    	// The first back press while a sound plays only stops it. Only a press with nothing
    	// playing, including after a sound has completed, opens the exit dialog.
    	if(playing){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playing=false;
		}else{
	    	exitApp();
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the rate, share and exit items whose ids are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.option_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Stays true for the three handled items, which consumes the selection; any other id falls
        // through to the superclass result.
        boolean result = true;
        switch(item.getItemId()){
            case R.id.rate:
                rateApp();
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.exit:
                exitApp();
                break;
            default:
                result = super.onOptionsItemSelected(item);
            }
        return result;
    }
    
    @Override
	public void onStop() {
      super.onStop();
      // onPause runs before onStop and already clears the flag, so this block normally finds
      // nothing playing and only acts if playback somehow restarted between the two.
      if(playing){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playing=false;
		}
		
    }
    
    @Override
   	public void onPause() {
       super.onPause();
       // Stops the sound whenever the activity leaves the foreground, for example when the call
       // screen or the exit-to-home intent covers it.
       if(playing){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playing=false;
		}
   	
    }
    
    @Override
	protected void onDestroy() {
      super.onDestroy();
      if(playing){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playing=false;
		}
      // Pairs with registerReceiver in phoneCallListener; after this the call-state volume
      // handling stops for good.
      unregisterReceiver(mBroadcastReceiver);
      // Clears the same three window flags that onCreate set.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public void rateApp(){
    	Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
    	// Opens the store page through a plain ACTION_VIEW intent, with this package's name as the
    	// id, so the system chooses which app handles the link.
    	marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()+"&reviewId=0"));
		startActivity(marketLaunch);
    }//end rateApp
    
    public void shareApp(){
    	Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "Check out this app http://play.google.com/store/apps/details?id=" + getPackageName());
		// Wrapping the intent in a chooser makes the system show the app picker every time instead
		// of reusing a default share target.
		Intent chooser = Intent.createChooser(intent, "Share with");
		startActivity(chooser);
    }//end share app
    
	public void exitApp(){
		try{
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // The dialog is not cancelable, so only Yes or No close it. Yes sends the home intent
	        // instead of finishing, so the activity stays in its task and pause and stop end any
	        // sound.
	        builder.setTitle(R.string.app_name).setMessage("Do you want to exit?").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog,int id){
	            	//if selected yes then go to the home screen
	                Intent intent = new Intent(Intent.ACTION_MAIN);
	        		intent.addCategory(Intent.CATEGORY_HOME);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startActivity(intent);
	            }
	        })
	        .setNegativeButton("No",new DialogInterface.OnClickListener(){
	               public void onClick(DialogInterface dialog,int id){
	                        dialog.cancel();
	            }    
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
		}catch (Exception e){
			// Any failure while building or showing the dialog is logged under this class's simple
			// name and the press is otherwise ignored.
			Log.e(getClass().getSimpleName(), "Problem showing exit app dialog.", e);
		}
    }//end exitApp
     
	 public boolean firstRun(){
	   	 //Show the welcome dialog until the user confirms it once
	     boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun", true);
	     if (isFirstRun){
		     AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     // The only button is Yes, and the dialog cannot be cancelled, so the flag is written
		     // only on that tap. If the activity goes away first, the flag stays true and the
		     // dialog returns on the next launch.
		     builder.setTitle("Welcome").setMessage("Thank's for downloading. I hope you enjoy and please don't forget to rate the app :)").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener(){
		         public void onClick(DialogInterface dialog,int id){
		         	//remember that the welcome dialog was confirmed
		         	getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();
		         }
		     });
		     AlertDialog alert = builder.create();
		     alert.show();
	     }
		 // Returns the value read before the dialog, so it is still true on the launch that shows
		 // it.
		 return isFirstRun;
	 }//end firstRun
	 
	 public void phoneCallListener(){
		 final IntentFilter filter = new IntentFilter();
	       filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
	       mBroadcastReceiver = new BroadcastReceiver(){ 
	 	        @Override
	 	        public void onReceive(Context context, Intent intent){
	 	            Bundle extras = intent.getExtras();
	 	            // Broadcasts without extras carry no call state and are ignored.
	 	            if (extras != null){
	 	    	           //mute music during a call and restore the stored volume afterwards
	 	           	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	 	           	SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		 	           // Ringing and off-hook get the same handling. If music is playing at a
		 	           // nonzero level, that level is saved and the stream is muted; for example
		 	           // level 7 is stored as volumeLevel=7, then set to 0.
		 	           if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)){
		 	        	   if((audioManager!=null)&&(audioManager.isMusicActive())){//music is playing
		 					   if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)!=0){//a value not 0
							   		int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							   		Editor editor = prefs.edit();
							        editor.putInt("volumeLevel", volumeLevel);
							        editor.commit();
									audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
		 					   }
		 				   }
		 	           }else if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
		 	        	  // When a ringing call is answered, the stream is usually already 0 from
		 	        	  // the ringing step. The nonzero check then skips saving, so the level
		 	        	  // saved while ringing is not overwritten with 0.
		 	        	  if((audioManager!=null)&&(audioManager.isMusicActive())){//music is playing
						   if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)!=0){//a value not 0
							   	 int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							   	 Editor editor = prefs.edit();
							     editor.putInt("volumeLevel", volumeLevel);
							     editor.commit();
								 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
						   }
					   }
		 	           }else if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)){
		 	        	   // Restores only if the stream is still muted, so a level the user
		 	        	   // changed during the call is kept. With nothing saved, the default 10
		 	        	   // is used; a stored 7 comes back as 7.
		 	        	   if(audioManager != null){
			     				if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0){//a value for 0
							   		int volumeLevel = prefs.getInt("volumeLevel", 10);//get the stored volume
									audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volumeLevel,0);
			     				}
			     			}
		 	           }
	 	            }
	 	        }
	 	    };
		   // Registration is dynamic and tied to this activity, so the receiver only hears
		   // call-state broadcasts while the activity exists.
		   registerReceiver(mBroadcastReceiver, filter);
	 }
	 
}//end MainActivity
