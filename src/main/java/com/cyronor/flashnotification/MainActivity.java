/*
 * Home screen that shows and toggles the master switch stored under Constant.ON, which
 * CallReceiver and SMSReceiver check before flashing. On the first launch it records an install
 * event with Buckstracks and the Facebook AppEventsLogger, then stores a flag so this happens only
 * once. It also loads a banner ad feed and offers share, rate and settings buttons. Pressing back
 * opens a full-screen ad dialog, and closing or cancelling that dialog finishes the activity.
 */
package com.cyronor.flashnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.tatssense.core.Buckstracks;

import java.util.Locale;

public class MainActivity extends Activity {

    private ImageView imgOnOFF;
    private SharedPreferences pref;
    private TextView tvONOff;
    /**
     * Mirror of the stored Constant.ON value; onOff_onClick reads it again from pref before
     * flipping it, so the toggle always starts from the stored state.
     */
    private boolean isON;
    Context context;
    String currentLocation;
    private WebView webviewad;

    //-------- Facebook AppinstallTraking
    AppEventsLogger logger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Runs before the ad URL is built because it assigns webviewad, which loadUrl below needs.
        initialViews();

        //---------- Hera AD
        Locale current = getResources().getConfiguration().locale;
        currentLocation= current.toString();
        // For example, en_US sends US as the country; a locale without an underscore is sent as
        // is.
        if(currentLocation.contains("_")) {
            String[] AllLocation = currentLocation.split("_");
            currentLocation = AllLocation[1];
        }
        String URLs1=Constant.heraurl+Constant.HeraappId+"&country="+currentLocation+"&ipaddr=0.0.0.0&format=1&style=1&refresh=10";

        webviewad.loadUrl(URLs1);
    }

    // implementation of methods and listeners --------------

    private void initialViews() {
        context = getApplicationContext();
        tvONOff = findViewById(R.id.tvOnOFF);
        imgOnOFF = findViewById(R.id.imgOnOff);
        webviewad=findViewById(R.id.webviewad);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so the screen shows OFF until the user has switched the service on.
        isON = pref.getBoolean(Constant.ON, false);
        if (isON) {
            imgOnOFF.setImageResource(R.drawable.on);
            tvONOff.setText("ON");
        } else {
            imgOnOFF.setImageResource(R.drawable.off);
            tvONOff.setText("OFF");
        }

        //-----check for the install for the first time
        boolean isDone = pref.getBoolean(Constant.INSTALL_FIRSTTIME, false);
        // Install tracking runs only while INSTALL_FIRSTTIME is missing or false. If the process
        // dies between the tracking calls and the commit below, tracking runs again on the next
        // launch.
        if(!isDone) {
            //---- Track the install
            Buckstracks.trackInst(this);

            // logger is assigned only on this first-run path, and logAppInstallEvent relies on it
            // being set first.
            logger=AppEventsLogger.newLogger(context);
            logAppInstallEvent();

            //-----Set NewFlag for FutureRef
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(Constant.INSTALL_FIRSTTIME, true);
            // commit writes synchronously, so the flag is stored before onCreate goes on.
            editor.commit();

           }
        //------ TrackOpen
        Buckstracks.trackOpen(this);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //------ Closing The BucksTracs
        Buckstracks.trackClose(this);

    }

    public void share_onClick(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Amazing application :) http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public void like_onClick(View view) {

        // The market scheme is tried first; if no app handles it, ActivityNotFoundException sends
        // the user to the web store page instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    public void onOff_onClick(View view) {
        isON = pref.getBoolean(Constant.ON, false);
        SharedPreferences.Editor editor = pref.edit();
        if (isON) {
            imgOnOFF.setImageResource(R.drawable.off);
            isON = false;
            tvONOff.setText("OFF");

        } else {
            imgOnOFF.setImageResource(R.drawable.on);
            isON = true;
            tvONOff.setText("ON");
        }
        // Saved with commit, so both receivers see the new switch state on their next broadcast.
        editor.putBoolean(Constant.ON, isON);
        editor.commit();
    }

    public void settings_onClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the activity ends only through the ad dialog's close
        // button or cancel.
        openAdDialog();
    }

    private void openAdDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The content is swapped after show, replacing the dialog's default content with the ad
        // layout that the findViewById calls below search.
        alertDialog.setContentView(R.layout.iterstitialad);

        WebView webviewinterstitialad=alertDialog.findViewById(R.id.webviewinterstitialad);
        ImageView interstialclose = alertDialog.findViewById(R.id.interstialclose);
        interstialclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                alertDialog.dismiss();
            }
        });

        // Cancelling, for example by pressing back while the dialog shows, also finishes the
        // activity, just as the close button does.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();

            }
        });
        Locale current = getResources().getConfiguration().locale;
        currentLocation= current.toString();
        if(currentLocation.contains("_")) {
            String[] AllLocation = currentLocation.split("_");
            currentLocation = AllLocation[1];
        }
        // Built the same way as the banner URL in onCreate, except that it uses format=2.
        String URLs1=Constant.heraurl+Constant.HeraappId+"&country="+currentLocation+"&ipaddr=0.0.0.0&format=2&style=1&refresh=10";
        webviewinterstitialad.loadUrl(URLs1);
    }

    // ----code for the install track with facebook
    public void logAppInstallEvent() {
        // Depends on logger having been set in the first-run branch of initialViews.
        logger.logEvent("AppInstall");
    }


}
