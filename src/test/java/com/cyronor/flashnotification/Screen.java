/*
 * Static helpers that the test classes share to read what a screen shows and to act on it as a
 * user would. Reads go through Robolectric shadows: the last URL loaded into a WebView, the
 * resource id behind an ImageView's drawable, and the messages logged under a tag. prefs() returns
 * the default shared preferences that the tests write before opening screens.
 */
package com.cyronor.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: what a screen shows and what a user does on it. */
final class Screen {
    private Screen() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String feed(int format) {
        // Builds the ad URL a screen is expected to load. The tests pass 1 for on-screen banners
        // and 2 for the back dialog, so feed(2) ends in "&format=2&style=1&refresh=10".
        return Constant.heraurl + Constant.HeraappId + "&country=US&ipaddr=0.0.0.0&format=" + format
                + "&style=1&refresh=10";
    }

    static String loadedUrl(View root, int webViewId) {
        // Returns null if the WebView has loaded nothing, and an equality check against it then
        // fails.
        return shadowOf((WebView) root.findViewById(webViewId)).getLastLoadedUrl();
    }

    static int image(Activity activity, int imageViewId) {
        return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    static List<String> logs(String tag) {
        // Messages are kept in logging order and only for the given tag; the list is empty if
        // nothing was logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Clicks the control that shows the given word, as a user taps it. */
    static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Text matching here ignores case and also matches text that only contains the word.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must match; with zero or several matches the failure message is the
        // word itself.
        assertEquals(word, 1, found.size());
        // performClick returns true only when a click listener ran, so a control without one fails
        // here.
        assertTrue(found.get(0).performClick());
    }

    /** Back opens the format=2 dialog; its close image finishes the screen, and so does cancelling it. */
    static void assertBackDialogFinishes(Class<? extends Activity> screen) {
        Activity closed = Robolectric.setupActivity(screen);
        closed.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(feed(2), loadedUrl(dialog.getWindow().getDecorView(), R.id.webviewinterstitialad));
        dialog.findViewById(R.id.interstialclose).performClick();
        assertTrue(closed.isFinishing());

        // A second instance checks the cancel path, since the first one is already finishing.
        Activity cancelled = Robolectric.setupActivity(screen);
        cancelled.onBackPressed();
        // Pressing back only shows the dialog; the screen must not finish until the dialog is
        // dismissed.
        assertFalse(cancelled.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // cancel() delivers its listener through a main-looper message, so the looper must run
        // before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
    }
}
