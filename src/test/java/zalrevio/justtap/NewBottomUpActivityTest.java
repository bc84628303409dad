/*
 * Robolectric tests that drive the home screen through clicks, back presses and synthetic swipes,
 * then check which panel is visible and which activity intent was started. Every test builds its
 * own activity with home(), and the click helper both acts and returns the next started intent.
 * Panel checks use shown(), and fling() feeds a three-event gesture through the activity's touch
 * dispatch. Entries that open another screen are expected to finish the home activity, while panel
 * switches, the drawer and popups keep it alive.
 */
package zalrevio.justtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import zalrevio.justtap.HotspotQR.HotspotQRActivity;
import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.QRGenerator.QRGeneraterActivity;

@RunWith(RobolectricTestRunner.class)
public class NewBottomUpActivityTest {

    /**
     * setup() carries the activity through create, start and resume and makes it visible, so its
     * views can be clicked at once.
     */
    private static Activity home(Intent intent) {
        return Robolectric.buildActivity(NewBottomUpActivity.class, intent).setup().get();
    }

    /** Clicks id and returns the intent it started (null if none). */
    private static Intent click(Activity a, int id) {
        // Idling the main looper for one second lets posted or delayed handlers run before the
        // started intent is read. getNextStartedActivity pops that intent, so a later call sees
        // only later starts.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Down, move and up share downTime t and are 20 ms apart, with the move at the midpoint. For
     * example, (10,300) to (310,305) moves through (160,302.5), covering 300 px in 40 ms. The
     * final idle lets whatever the gesture posted finish.
     */
    private static void fling(Activity a, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void launcherSettingButtonShowsSetupThenSetQrOpensGenerator() {
        Context c = RuntimeEnvironment.getApplication();
        // The package's own launch intent, so the home screen starts as it would from the
        // launcher.
        Activity a = home(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
        assertTrue(shown(a, R.id.lay_main_settings));
        assertFalse(shown(a, R.id.lay_setup_setting));
        // null here means the settings entry only swaps panels and starts nothing.
        assertNull(click(a, R.id.lay_setting));
        assertTrue(shown(a, R.id.lay_setup_setting));
        assertFalse(shown(a, R.id.lay_main_settings));
        // Picking the Wi-Fi QR setup both starts the generator and finishes home.
        assertEquals(QRGeneraterActivity.class.getName(), click(a, R.id.lay_setqr_wifi).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherEntriesAndConnectButtonsStartTheirScreens() {
        // With the NFC feature reported, the write entry starts the writer instead of the
        // not-found popup tested below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Parallel arrays: ids[i] must lead to screens[i], and both connect buttons share one
        // target.
        int[] ids = {R.id.lay_write_nfc, R.id.lay_qr_hotspot, R.id.lay_pre_configlist, R.id.lay_connect_wifi, R.id.lay_connect};
        Class<?>[] screens = {NFCWriterActivity.class, HotspotQRActivity.class, UserHistoryActivity.class,
                NewConnectWifiOption.class, NewConnectWifiOption.class};
        for (int i = 0; i < ids.length; i++) {
            // A fresh activity for each entry, because every successful click finishes the one
            // before.
            Activity a = home(new Intent());
            assertEquals(screens[i].getName(), click(a, ids[i]).getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void writeNfcWithoutAdapterShowsNotFoundPopupOnly() {
        // With no NFC hardware, the same entry keeps the user on home and shows a dialog.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Activity a = home(new Intent());
        assertNull(click(a, R.id.lay_write_nfc));
        assertFalse(a.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // continueBtn is the dialog's only way out checked here, and it dismisses the dialog.
        d.findViewById(R.id.continueBtn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void configExtraOpensOnSetupPanel() {
        Activity a = home(new Intent().putExtra("from", "config"));
        // Idled as click does, so any panel switch posted from onCreate has run before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown(a, R.id.lay_setup_setting));
        assertFalse(shown(a, R.id.lay_main_settings));
    }

    @Test
    public void drawerOpensAndClosesByMenuScrimAndBack() {
        Activity a = home(new Intent());
        // The menu button toggles: the first press shows both the drawer and the scrim lay_outer,
        // and the second hides both.
        click(a, R.id.btn_menu);
        assertTrue(shown(a, R.id.lay_navigation) && shown(a, R.id.lay_outer));
        click(a, R.id.btn_menu);
        assertFalse(shown(a, R.id.lay_navigation) || shown(a, R.id.lay_outer));
        click(a, R.id.btn_menu);
        // Tapping the scrim closes the drawer.
        click(a, R.id.lay_outer);
        assertFalse(shown(a, R.id.lay_navigation));
        click(a, R.id.btn_menu);
        // Back closes an open drawer without finishing, and only a second back with the drawer
        // shut finishes.
        a.onBackPressed();
        assertFalse(shown(a, R.id.lay_navigation));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipesRightOpenLeftCloseUpShowsSetup() {
        Activity a = home(new Intent());
        // Across the sheet's top strip (y 290..327, no FAB there), where the swipe taps nothing.
        fling(a, 10, 300, 310, 305);
        assertTrue(shown(a, R.id.lay_navigation));
        // The mirror swipe, right to left on the same strip, closes the drawer.
        fling(a, 310, 300, 10, 305);
        assertFalse(shown(a, R.id.lay_navigation));
        // Mostly vertical: y drops 230 while x moves 10, which opens the setup panel.
        fling(a, 150, 250, 160, 20);
        assertTrue(shown(a, R.id.lay_setup_setting));
        assertFalse(shown(a, R.id.lay_main_settings));
    }

    @Test
    public void drawerLinksOpenTheirPages() {
        Activity a = home(new Intent());
        // With no matching apps installed, every link is a plain web or store URL.
        assertEquals("http://www.examplecorp.example", click(a, R.id.lay_aboutus).getDataString());
        // The support intent is wrapped, so the mail intent is read back from EXTRA_INTENT.
        Intent mail = click(a, R.id.lay_suppotus).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:info@examplecorp.example", mail.getAction() + " " + mail.getDataString());
        assertEquals(NewBottomUpActivity.FACEBOOK_URL, click(a, R.id.lay_facebook).getDataString());
        assertEquals("http://www.linkedin.com/company/examplecorp", click(a, R.id.lay_linkedin).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wifiapp",
                click(a, R.id.lay_playstore).getDataString());
        // With the Facebook and LinkedIn apps there, the links go to them.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        // Installing the package makes the app present for the Facebook link.
        shadowOf(a.getPackageManager()).installPackage(fb);
        Intent li = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://examplecorp"));
        // A resolve entry for the app scheme makes that view intent resolvable, which switches the
        // LinkedIn link.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(li, new ResolveInfo());
        // The app link carries the web URL after the href= prefix.
        assertEquals("fb://facewebmodal/f?href=" + NewBottomUpActivity.FACEBOOK_URL,
                click(a, R.id.lay_facebook).getDataString());
        assertEquals("linkedin://examplecorp", click(a, R.id.lay_linkedin).getDataString());
    }
}
