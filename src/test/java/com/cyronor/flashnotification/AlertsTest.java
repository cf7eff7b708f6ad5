/*
 * Checks, under Robolectric, how phone-state, SMS and push broadcasts reach the app and how the
 * flash screen then blinks the camera torch. Each alert test commits preference keys from Constant
 * first, because the receiver reads them when the broadcast is delivered. startsFlash then sends
 * one broadcast, runs the main looper and reads the next activity the application started. The
 * blink tests drive FlashActivity through ActivityController and move the main looper clock
 * forward one second at a time. After each step they inspect the shadow camera held in the
 * activity's camera field.
 */
package com.cyronor.flashnotification;

import static com.cyronor.flashnotification.Screen.feed;
import static com.cyronor.flashnotification.Screen.loadedUrl;
import static com.cyronor.flashnotification.Screen.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Robolectric builds a fresh application for each test, so preferences and ringer mode start
     * from their defaults in every test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tests below show that the receiver checks the MODE_* option that matches the current
     * ringer mode.
     */
    private void ringerMode(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** Sends the broadcast as Android does, and tells whether it started the flash screen. */
    private boolean startsFlash(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // In Robolectric the broadcast is queued on the main looper, so without idle() the
        // receiver has not run yet and no started activity would be found.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // one broadcast started.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a receiver's non-activity context needs FLAG_ACTIVITY_NEW_TASK,
        // so the test requires that flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return true;
    }

    private static Intent call(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /**
     * The SMS broadcast carries no extras, so only its action matters and one instance can be
     * reused.
     */
    private static final Intent SMS = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

    @Test
    public void ringingCallStartsFlashInEachRingerModeWhoseOptionIsOn() {
        // With only ON set, silent and vibrate rings flash but a normal ring does not. This shows
        // MODE_SILENT and MODE_VIBRATE count as on while unset, and MODE_NORMAL counts as off
        // until it is committed.
        prefs().edit().putBoolean(Constant.ON, true).commit();
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
        prefs().edit().putBoolean(Constant.MODE_NORMAL, true).commit();
        assertTrue(startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
    }

    @Test
    public void callIsDroppedUnlessRingingWithSwitchAndOptionsOn() {
        // Each assert turns on one more condition, so every assert isolates a single gate that
        // must still block the call.
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse("master switch off", startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
        prefs().edit().putBoolean(Constant.ON, true).commit();
        assertFalse("offhook", startsFlash(call(TelephonyManager.EXTRA_STATE_OFFHOOK)));
        assertFalse("idle", startsFlash(call(TelephonyManager.EXTRA_STATE_IDLE)));
        // A phone-state broadcast without EXTRA_STATE must be ignored rather than start the flash.
        assertFalse("no state", startsFlash(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        prefs().edit().putBoolean(Constant.MODE_SILENT, false).commit();
        assertFalse("silent option off", startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
        prefs().edit().putBoolean(Constant.MODE_SILENT, true).putBoolean(Constant.INCOMING_CALL, false).commit();
        assertFalse("call option off", startsFlash(call(TelephonyManager.EXTRA_STATE_RINGING)));
    }

    @Test
    public void smsStartsFlashWhenSwitchSmsAndModeOptionsAreOn() {
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertFalse("master switch off", startsFlash(SMS));
        prefs().edit().putBoolean(Constant.ON, true).commit();
        assertTrue(startsFlash(SMS));
        prefs().edit().putBoolean(Constant.MODE_VIBRATE, false).commit();
        assertFalse("vibrate option off", startsFlash(SMS));
        prefs().edit().putBoolean(Constant.MODE_VIBRATE, true).putBoolean(Constant.INCOMING_SMS, false).commit();
        assertFalse("SMS option off", startsFlash(SMS));
    }

    private static void seconds(int seconds) {
        // idleFor moves the looper clock forward and runs every message that falls due in that
        // span, so delayed blink steps actually fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertTorch(Camera camera, boolean on) {
        // Torch on means the camera is previewing and not released, and torch off means both are
        // reversed, so one call checks both flags together.
        assertEquals(on, shadowOf(camera).isPreviewing());
        assertEquals(!on, shadowOf(camera).isReleased());
    }

    @Test
    public void flashBlinksStoredCountThenStops() {
        // With BLINK_TIMES 2 the expected timeline is: no camera at 1 s, on at 2 s, off at 3 s, on
        // at 4 s, off at 5 s, and then no further change.
        prefs().edit().putInt(Constant.BLINK_TIMES, 2).commit();
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity flash = controller.get();
        assertEquals(feed(1), loadedUrl(flash.getWindow().getDecorView(), R.id.webviewadflash));
        seconds(1);
        assertNull("step 1 is off", flash.camera);
        for (int blink = 0; blink < 2; blink++) {
            seconds(1);
            assertTorch(flash.camera, true);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash.camera.getParameters().getFlashMode());
            seconds(1);
            assertTorch(flash.camera, false);
        }
        // assertSame passes only if no new Camera object was opened, which would have happened had
        // another blink started.
        Camera last = flash.camera;
        seconds(10);
        assertSame("nothing more after 2 x BLINK_TIMES steps", last, flash.camera);
        // isIdle confirms that no delayed message is still pending, so the schedule really ended.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        controller.pause().stop().destroy();
        String me = " " + FlashActivity.class.getName();
        // The tracker logs the context's class name, so this requires exactly one open and one
        // close for this activity.
        assertEquals(List.of("trackOpen" + me, "trackClose" + me), Screen.logs("Buckstracks"));
    }

    @Test
    public void offMidBlinkStopsTorchAndCloses() {
        FlashActivity flash = Robolectric.setupActivity(FlashActivity.class);
        // The default blink count is used here; after 2 s the first step (off) and the second step
        // (on) have run, so the torch is lit.
        seconds(2);
        assertTorch(flash.camera, true);
        Screen.click(flash, "Off");
        assertTorch(flash.camera, false);
        assertTrue(flash.isFinishing());
        Camera last = flash.camera;
        // Thirty more seconds with the same camera shows that no queued step reopened the torch
        // after Off.
        seconds(30);
        assertSame(last, flash.camera);
    }

    @Test
    public void stoppingScreenTurnsTorchOffUntilItIsShownAgain() {
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        seconds(2);
        // Stopping while the torch is lit must turn it off, and the following 5 s check that
        // blinking is paused rather than continued in the background.
        controller.pause().stop();
        Camera stopped = controller.get().camera;
        assertTorch(stopped, false);
        seconds(5);
        assertSame("no blinking while stopped", stopped, controller.get().camera);
        // After restart, two seconds are enough for the torch to be lit again, so blinking starts
        // over from the beginning of its schedule.
        controller.restart().start().resume();
        seconds(2);
        assertTorch(controller.get().camera, true);
    }

    @Test
    public void pushIsHandedToMyIntentService() {
        // The C2DM RECEIVE action must reach the app's push receiver, which starts MyIntentService
        // with the incoming extras carried over.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("hello", service.getStringExtra("message"));
    }
}
