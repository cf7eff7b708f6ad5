/*
 * Settings screen whose checkboxes and blink-count images read and write the same default
 * SharedPreferences keys that CallReceiver, SMSReceiver and FlashActivity consult. onCreate binds
 * the views, fills the controls from stored values and only then attaches change listeners, so the
 * initial setChecked calls write nothing back. It also asks for READ_SMS and READ_PHONE_STATE at
 * runtime and loads a banner ad feed. Pressing back opens a full-screen ad dialog that finishes
 * the activity when closed or cancelled.
 */
package com.cyronor.flashnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.Locale;

public class SettingsActivity extends Activity {

    private CheckBox cbCall, cbSMS;
    private CheckBox cbModeNormal, cbModeSilent, cbModeVibrate;
    private SharedPreferences pref;
    /**
     * These four images work like a radio group for the blink counts 2, 10, 20 and 50. Each click
     * handler marks one as selected and sets the other three back to their plain drawables.
     */
    private ImageView img2, img10, img20, img50;
    String currentLocation;
    private WebView webviewad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        // Order matters here. init must bind pref and the views before the readers use them. The
        // readers must set checkbox states before incomingListener and modeListener attach
        // listeners, or a state change from setChecked could fire a listener and write it back.
        init();
        getBlinksTimes();
        getIncomingData();
        getModeData();
        incomingListener();
        modeListener();

        //----Condition for the SMS
        smsPermissionOk();
        //----Condition for the Phone
        phonePermissionOk();

        //---------- Hera AD
        Locale current = getResources().getConfiguration().locale;
        currentLocation= current.toString();
        if(currentLocation.contains("_")) {
            String[] AllLocation = currentLocation.split("_");
            // For example, en_US yields US; a locale without an underscore is sent whole.
            currentLocation = AllLocation[1];
        }
          // The banner uses format=1; the back-press dialog uses format=2.
          String URLs1=Constant.heraurl+Constant.HeraappId+"&country="+currentLocation+"&ipaddr=0.0.0.0&format=1&style=1&refresh=10";
        webviewad.loadUrl(URLs1);
    }

    //----------------- implementation for the methods and the listeners

    private void init() {
        // The default store, which is the same one the receivers and FlashActivity read through
        // PreferenceManager.
        pref=PreferenceManager.getDefaultSharedPreferences(this);
        cbCall=findViewById(R.id.cbCall);
        cbSMS=findViewById(R.id.cbSMS);
        cbModeNormal=findViewById(R.id.cbNormalMode);
        cbModeSilent=findViewById(R.id.cbSilentMode);
        cbModeVibrate=findViewById(R.id.cbVibrateMode);

        img2=findViewById(R.id.img2);
        img10=findViewById(R.id.img10);
        img20=findViewById(R.id.img20);
        img50=findViewById(R.id.img50);
        webviewad=findViewById(R.id.webviewadsetting);

      }

    /**
     * Both default to true, as in the receivers, so call and SMS flashing show as checked until
     * the user clears them.
     */
    private void getIncomingData() {
        boolean isCall=pref.getBoolean(Constant.INCOMING_CALL,true);
        if(isCall)
            cbCall.setChecked(true);
        else
            cbCall.setChecked(false);

        boolean isSMS=pref.getBoolean(Constant.INCOMING_SMS,true);
        if(isSMS)
            cbSMS.setChecked(true);
        else
            cbSMS.setChecked(false);
    }



    /**
     * Each listener saves its checkbox state under its mode key with commit, so the next call or
     * message is handled with the new value.
     */
    private void modeListener() {
        //Listener for Normal MODE
        cbModeNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    editor.putBoolean(Constant.MODE_NORMAL, true);
                } else {
                    editor.putBoolean(Constant.MODE_NORMAL, false);
                }
                editor.commit();

            }
        });

        //Listener for SILENT MODE
        cbModeSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    editor.putBoolean(Constant.MODE_SILENT, true);
                } else {
                    editor.putBoolean(Constant.MODE_SILENT, false);
                }
                editor.commit();
            }
        });

        //Listener for VIBRATION MODE
        cbModeVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    editor.putBoolean(Constant.MODE_VIBRATE, true);
                } else {
                    editor.putBoolean(Constant.MODE_VIBRATE, false);
                }
                editor.commit();
            }
        });
    }

    /**
     * These defaults (normal false, silent and vibrate true) must stay the same as those in
     * CallReceiver and SMSReceiver. Otherwise the screen would show a state different from what
     * the receivers act on.
     */
    private void getModeData() {
        boolean isNormal = pref.getBoolean(Constant.MODE_NORMAL, false);
        if (isNormal)
            cbModeNormal.setChecked(true);
        else
            cbModeNormal.setChecked(false);

        boolean isSilent = pref.getBoolean(Constant.MODE_SILENT, true);
        if (isSilent)
            cbModeSilent.setChecked(true);
        else
            cbModeSilent.setChecked(false);

        boolean isVibrate = pref.getBoolean(Constant.MODE_VIBRATE, true);
        if (isVibrate)
            cbModeVibrate.setChecked(true);
        else
            cbModeVibrate.setChecked(false);
    }

    /**
     * Writes the call and SMS options that the receivers read before any mode check; clearing one
     * stops that event type from flashing in every ringer mode.
     */
    private void incomingListener() {
        cbCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor=pref.edit();
                if(isChecked){
                    editor.putBoolean(Constant.INCOMING_CALL,true);
                }else{
                    editor.putBoolean(Constant.INCOMING_CALL,false);
                }
                editor.commit();
            }
        });

        cbSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor=pref.edit();
                if(isChecked){
                    editor.putBoolean(Constant.INCOMING_SMS,true);
                }else{
                    editor.putBoolean(Constant.INCOMING_SMS,false);
                }
                editor.commit();
            }
        });
    }

    /**
     * Highlights only the stored count; the other images keep their layout drawables. A stored
     * value other than 2, 10, 20 or 50 highlights nothing. The default of 10 matches the one used
     * by FlashActivity.
     */
    private void getBlinksTimes(){
        int blinkTimes = pref.getInt(Constant.BLINK_TIMES,10);
        switch (blinkTimes){
            case 2:
                img2.setImageResource(R.drawable.two_selected);
                break;
            case 10:
                img10.setImageResource(R.drawable.ten_selected);
                break;
            case 20:
                img20.setImageResource(R.drawable.twenty_selected);
                break;
            case 50:
                img50.setImageResource(R.drawable.fifty_selected);
                break;
        }

    }


    /**
     * Selects 2 blinks: FlashActivity then alternates off and on over ticks 1 to 4, one second
     * apart, and turns the torch off for good on tick 5.
     */
    public void img2_onClick(View view) {
        img2.setImageResource(R.drawable.two_selected);
        img10.setImageResource(R.drawable.ten);
        img20.setImageResource(R.drawable.twenty);
        img50.setImageResource(R.drawable.fifty);

        SharedPreferences.Editor editor=pref.edit();
        editor.putInt(Constant.BLINK_TIMES,2);
        editor.commit();
    }

    public void img10_onClick(View view) {
        img2.setImageResource(R.drawable.two);
        img10.setImageResource(R.drawable.ten_selected);
        img20.setImageResource(R.drawable.twenty);
        img50.setImageResource(R.drawable.fifty);

        SharedPreferences.Editor editor=pref.edit();
        // Stores 10, the same count FlashActivity uses when nothing is stored.
        editor.putInt(Constant.BLINK_TIMES,10);
        editor.commit();
    }

    public void img20_onClick(View view) {
        img2.setImageResource(R.drawable.two);
        img10.setImageResource(R.drawable.ten);
        img20.setImageResource(R.drawable.twenty_selected);
        img50.setImageResource(R.drawable.fifty);

        SharedPreferences.Editor editor=pref.edit();
        editor.putInt(Constant.BLINK_TIMES,20);
        // Stores 20, which FlashActivity runs as 40 one-second ticks before the final off.
        editor.commit();
    }

    public void img50_onClick(View view) {
        img2.setImageResource(R.drawable.two);
        img10.setImageResource(R.drawable.ten);
        img20.setImageResource(R.drawable.twenty);
        img50.setImageResource(R.drawable.fifty_selected);

        SharedPreferences.Editor editor=pref.edit();
        editor.putInt(Constant.BLINK_TIMES,50);
        // Stores 50, giving 100 one-second ticks before the final off.
        editor.commit();
    }


    //------- For the Run-Time permission for the SMS
    private boolean smsPermissionOk(){
        // Returns true only when READ_SMS is already granted; otherwise it starts the system
        // prompt and returns false at once, before the user answers.
        final int REQUEST_CODE_ASK_PERMISSIONS = 881;
        boolean allPermissionsGranted=false;

        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_SMS},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            allPermissionsGranted=true;
        }
        return  allPermissionsGranted;
    }
    /**
     * Same check-or-request pattern for READ_PHONE_STATE, with its own request code.
     */
    private boolean phonePermissionOk(){
        final int REQUEST_CODE_ASK_PERMISSIONS = 948;
        boolean allPermissionsGranted=false;

        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            allPermissionsGranted=true;
        }
        return  allPermissionsGranted;
    }


    //========= on Back pressed ==========

    @Override
    public void onBackPressed() {
        //--------Code for the iterstitialad ----
        openAdDialog();
    }

    /**
     * Builds a full-screen dialog and swaps in the ad layout after show, so that findViewById can
     * find the close image and the WebView in it. Back therefore leaves settings only through this
     * dialog.
     */
    private void openAdDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.iterstitialad);

        WebView webviewinterstitialad=alertDialog.findViewById(R.id.webviewinterstitialad);
        ImageView interstialclose = alertDialog.findViewById(R.id.interstialclose);
        interstialclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button both finishes the settings screen and dismisses the dialog in
                // one click.
                finish();
                alertDialog.dismiss();
            }
        });

        // Cancelling, for example by pressing back while the ad shows, also finishes the settings
        // screen.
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
            // For example, de_DE yields DE; a locale without an underscore is sent unchanged.
            currentLocation = AllLocation[1];
        }
        // Differs from the banner URL in onCreate only in using format=2.
        String URLs1=Constant.heraurl+Constant.HeraappId+"&country="+currentLocation+"&ipaddr=0.0.0.0&format=2&style=1&refresh=10";
        webviewinterstitialad.loadUrl(URLs1);
    }
}
