/*
 * Tests the settings screen, opened with the intent that the home screen's Settings control
 * starts. Check boxes and blink-count images are read from the views and compared with default
 * shared preferences, which are committed before the screen opens or read back after a tap.
 * Runtime permission requests are checked through the shadow activity's last recorded request.
 */
package com.cyronor.flashnotification;

import static com.cyronor.flashnotification.Screen.feed;
import static com.cyronor.flashnotification.Screen.image;
import static com.cyronor.flashnotification.Screen.loadedUrl;
import static com.cyronor.flashnotification.Screen.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * BOXES[i] is stored under KEYS[i], so the two arrays must stay in the same order.
     */
    private static final int[] BOXES = {R.id.cbCall, R.id.cbSMS, R.id.cbNormalMode, R.id.cbSilentMode, R.id.cbVibrateMode};
    private static final String[] KEYS = {Constant.INCOMING_CALL, Constant.INCOMING_SMS, Constant.MODE_NORMAL,
            Constant.MODE_SILENT, Constant.MODE_VIBRATE};
    /**
     * IMAGES, PLAIN, SELECTED and COUNTS are matched by index, and each index is one blink-count
     * choice.
     */
    private static final int[] IMAGES = {R.id.img2, R.id.img10, R.id.img20, R.id.img50};
    private static final int[] PLAIN = {R.drawable.two, R.drawable.ten, R.drawable.twenty, R.drawable.fifty};
    private static final int[] SELECTED = {R.drawable.two_selected, R.drawable.ten_selected,
            R.drawable.twenty_selected, R.drawable.fifty_selected};
    private static final int[] COUNTS = {2, 10, 20, 50};

    /** Opens the settings screen the way the home screen's Settings control does. */
    private static SettingsActivity open() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Screen.click(home, "Settings");
        // The intent that Settings started is passed to buildActivity, so the screen receives
        // exactly what the home screen sends.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static boolean[] shown(SettingsActivity activity) {
        boolean[] checked = new boolean[BOXES.length];
        for (int i = 0; i < BOXES.length; i++) {
            checked[i] = ((CheckBox) activity.findViewById(BOXES[i])).isChecked();
        }
        return checked;
    }

    /**
     * Passing -1 matches no index, which requires every image to show its plain drawable.
     */
    private static void assertSelectedAlone(SettingsActivity activity, int selected) {
        for (int i = 0; i < IMAGES.length; i++) {
            assertEquals(i == selected ? SELECTED[i] : PLAIN[i], image(activity, IMAGES[i]));
        }
    }

    @Test
    public void boxesShowDefaultsAndEachTapCommitsItsKey() {
        SettingsActivity activity = open();
        // The defaults are call, SMS, silent and vibrate on, and normal off, which matches the
        // receiver behaviour checked in AlertsTest.
        assertArrayEquals(new boolean[] {true, true, false, true, true}, shown(activity));
        for (String key : KEYS) {
            // Opening the screen must only display the defaults, not write them to preferences.
            assertFalse("loading stored " + key, prefs().contains(key));
        }
        for (int i = 0; i < BOXES.length; i++) {
            boolean before = ((CheckBox) activity.findViewById(BOXES[i])).isChecked();
            activity.findViewById(BOXES[i]).performClick();
            // Using before as the default makes this pass only if the flipped value was written;
            // an unwritten key would return before and fail.
            assertEquals(KEYS[i], !before, prefs().getBoolean(KEYS[i], before));
        }
        assertEquals(feed(1), loadedUrl(activity.getWindow().getDecorView(), R.id.webviewadsetting));
    }

    @Test
    public void boxesShowStoredValues() {
        for (String key : KEYS) {
            prefs().edit().putBoolean(key, key.equals(Constant.MODE_NORMAL)).commit();
        }
        assertArrayEquals(new boolean[] {false, false, true, false, false}, shown(open()));
    }

    @Test
    public void blinkCountShowsStoredSelectionAndTapSelectsAndStoresOne() {
        SettingsActivity activity = open();
        // With no stored count, index 1 (count 10) is the one selected.
        assertSelectedAlone(activity, 1);
        for (int i = 0; i < IMAGES.length; i++) {
            activity.findViewById(IMAGES[i]).performClick();
            assertSelectedAlone(activity, i);
            assertEquals(COUNTS[i], prefs().getInt(Constant.BLINK_TIMES, 0));
        }
        // Reopening after the last tap must show index 3 (count 50) read back from preferences.
        assertSelectedAlone(open(), 3);
    }

    @Test
    public void blinkCountOutsideTheFourSelectsNone() {
        // 7 is not one of COUNTS, so no image may appear selected.
        prefs().edit().putInt(Constant.BLINK_TIMES, 7).commit();
        assertSelectedAlone(open(), -1);
    }

    @Test
    public void missingPermissionsAreRequested() {
        // Only the missing permission is requested: with phone state granted, READ_SMS is asked
        // for under code 881; with the grants reversed, READ_PHONE_STATE is asked for under code
        // 948.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_PHONE_STATE);
        PermissionsRequest sms = shadowOf(open()).getLastRequestedPermission();
        assertEquals(881, sms.requestCode);
        assertEquals(permission.READ_SMS, sms.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_SMS);
        PermissionsRequest phone = shadowOf(open()).getLastRequestedPermission();
        assertEquals(948, phone.requestCode);
        assertEquals(permission.READ_PHONE_STATE, phone.requestedPermissions[0]);
    }

    @Test
    public void grantedPermissionsAreNotRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_SMS, permission.READ_PHONE_STATE);
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }

    @Test
    public void backOpensDialogThatFinishesOnCloseOrCancel() {
        Screen.assertBackDialogFinishes(SettingsActivity.class);
    }
}
