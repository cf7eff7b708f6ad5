/*
 * Checks the home screen as the launcher opens it: the switch image and label read from the stored
 * ON value, the full-screen window, the banner URL, the Settings, Share and Rate controls, the
 * back dialog, and the tracking calls. Controls are found through Screen.click by their visible
 * text, so changing a label breaks these tests. Tracking is checked through ShadowLog messages
 * written under the tracker tags.
 */
package com.cyronor.flashnotification;

import static com.cyronor.flashnotification.Screen.click;
import static com.cyronor.flashnotification.Screen.feed;
import static com.cyronor.flashnotification.Screen.image;
import static com.cyronor.flashnotification.Screen.loadedUrl;
import static com.cyronor.flashnotification.Screen.logs;
import static com.cyronor.flashnotification.Screen.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both the share link and the two Rate URIs end with this path; only the prefix differs.
     */
    private static final String STORE = "details?id=com.cyronor.flashnotification";

    private MainActivity launch() {
        // The test first requires the package's launch intent to name MainActivity, then builds
        // the activity from that same intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvOnOFF)).getText().toString();
    }

    @Test
    public void launchShowsSwitchOffFullScreenAndLoadsBanner() {
        MainActivity activity = launch();
        // image() compares the resource id the drawable was loaded from, not its pixels.
        assertEquals(R.drawable.off, image(activity, R.id.imgOnOff));
        assertEquals("OFF", label(activity));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Robolectric's default locale is en-US, which is why the expected feed URL carries
        // country=US.
        assertEquals(feed(1), loadedUrl(activity.getWindow().getDecorView(), R.id.webviewad));
    }

    @Test
    public void launchShowsStoredSwitchOn() {
        prefs().edit().putBoolean(Constant.ON, true).commit();
        MainActivity activity = launch();
        assertEquals(R.drawable.on, image(activity, R.id.imgOnOff));
        assertEquals("ON", label(activity));
    }

    @Test
    @Config(qualifiers = "fr")
    public void localeWithoutCountryIsSentWhole() {
        assertTrue(loadedUrl(launch().getWindow().getDecorView(), R.id.webviewad).contains("&country=fr&"));
    }

    @Test
    public void tappingSwitchFlipsImageLabelAndStoredValue() {
        MainActivity activity = launch();
        // Each tap must change the image, the label and the stored ON value together; the second
        // tap checks the way back.
        activity.findViewById(R.id.imgOnOff).performClick();
        assertEquals(R.drawable.on, image(activity, R.id.imgOnOff));
        assertEquals("ON", label(activity));
        assertTrue(prefs().getBoolean(Constant.ON, false));

        activity.findViewById(R.id.imgOnOff).performClick();
        assertEquals(R.drawable.off, image(activity, R.id.imgOnOff));
        assertEquals("OFF", label(activity));
        // The default of true makes this pass only if false was actually written, just as the
        // default of false at the first check needs a stored true.
        assertFalse(prefs().getBoolean(Constant.ON, true));
    }

    @Test
    public void settingsOpensSettingsScreen() {
        MainActivity activity = launch();
        click(activity, "Settings");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        MainActivity activity = launch();
        click(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // endsWith lets the share text carry any words before the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/" + STORE));
    }

    @Test
    public void rateOpensMarket() {
        MainActivity activity = launch();
        click(activity, "Rate");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://" + STORE), market.getData());
    }

    @Test
    public void rateFallsBackToWebStoreWithoutMarketApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/" + STORE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        MainActivity activity = launch();
        click(activity, "Rate");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(web, started.getData());
        // Exactly one activity may be started; the failed market intent is not recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOpensDialogThatFinishesOnCloseOrCancel() {
        Screen.assertBackDialogFinishes(MainActivity.class);
    }

    @Test
    public void firstLaunchTracksInstallOnceAndEveryLaunchTracksOpenAndClose() {
        String me = " " + MainActivity.class.getName();
        // On the first launch INSTALL_FIRSTTIME is unset, so install is tracked, both in the
        // tracker and as one AppEventsLogger event.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue(prefs().getBoolean(Constant.INSTALL_FIRSTTIME, false));
        assertEquals(List.of("trackInst" + me, "trackOpen" + me, "trackClose" + me), logs("Buckstracks"));
        assertEquals(List.of("logEvent AppInstall for " + app.getPackageName()), logs("AppEventsLogger"));

        // Clearing the log makes the second launch's messages count alone. Preferences persist
        // within the test, so the stored flag now suppresses install tracking.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(List.of("trackOpen" + me, "trackClose" + me), logs("Buckstracks"));
        assertEquals(List.of(), logs("AppEventsLogger"));
    }
}
