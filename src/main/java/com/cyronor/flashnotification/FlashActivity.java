/*
 * Blinks the camera torch as a notification and shows an ad feed in a WebView. onCreate reads the
 * stored blink count, then a Handler runnable ticks once a second, calling ledoff on odd ticks and
 * ledon on even ticks until twice the count is passed. The runnable is removed in onStop and
 * posted again in onRestart. The off button sets stopNow and turns the torch off before finishing.
 */
package com.cyronor.flashnotification;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.tatssense.core.Buckstracks;

import java.util.Locale;

public class FlashActivity extends Activity{
    Camera camera;
    /**
     * Each tick checks this; once it is true the runnable neither toggles the torch nor posts
     * itself again.
     */
    boolean stopNow;
    String currentLocation;
    /**
     * Tick count shared by all runs of r; onRestart does not reset it, so resumed blinking carries
     * on from the same count.
     */
    int counter=0;
    Handler handler;
    Runnable r;

    private WebView webviewadflash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        //-----Open buckstracks
        Buckstracks.trackOpen(this);

        webviewadflash=findViewById(R.id.webviewadflash);
        stopNow=false;
        int blink = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constant.BLINK_TIMES,10);

        handler = new Handler();
        r = new Runnable() {
            public void run() {
                if(!stopNow){
                    counter++;

                    // With blink 10, ticks 1 to 20 alternate: odd ticks turn off and even ticks
                    // turn on, giving 10 on-phases. Tick 21 turns the torch off and posts nothing
                    // more.
                    if(counter<=(blink*2) && counter%2==0) {
                        ledon();
                        handler.postDelayed(this, 1000);
                    }else if(counter<=(blink*2)){
                        ledoff();
                        handler.postDelayed(this, 1000);
                    }
                    else{
                        ledoff();
                    }
                }
            }
        };
        handler.postDelayed(r, 1000);
        Locale current = getResources().getConfiguration().locale;
        currentLocation= current.toString();
        // A locale such as en_US becomes US; one with no underscore, such as en, is sent whole as
        // the country.
        if(currentLocation.contains("_")) {
            String[] AllLocation=currentLocation.split("_");
            currentLocation = AllLocation[1];
        }
        String URLs1=Constant.heraurl+Constant.HeraappId+"&country="+currentLocation+"&ipaddr=0.0.0.0&format=1&style=1&refresh=10";

        webviewadflash.loadUrl(URLs1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //------ Closing The BucksTracs
        Buckstracks.trackClose(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the tick loop that onStop removed, one second after the activity comes back.
        handler.postDelayed(r, 1000);
    }

    public void off_onClick(View view) {
        stopNow=true;
        ledoff();
        finish();
    }

    void ledon(){
        try {
            // Each call opens the camera again and stores it in camera, which ledoff later stops
            // and releases.
            camera=Camera.open();
            Camera.Parameters parameters=camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            Log.d("1234Try 1","ledon() success");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1","ledon() catch");
        }
    }

    void ledon2(){
        try {
            camera=Camera.open();
            Camera.Parameters parameters=camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            Log.d("1234Try 1","ledon() success");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1","ledon() catch");
        }
    }

    void ledoff(){
        try {
            // Calling this before any ledon, while camera is still null, throws; the catch only
            // prints the error, so callers need no null check.
            camera.stopPreview();
            camera.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the torch off whenever the activity leaves the screen, and holds the blinking until
     * onRestart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Removing r before turning the torch off keeps a queued tick from switching it back on
        // after the activity leaves the screen.
        handler.removeCallbacks(r);

        try {
            ledoff();


            Log.d("1234Try 1","ledoff() success");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1","ledoff() catch");
        }

    }
}
