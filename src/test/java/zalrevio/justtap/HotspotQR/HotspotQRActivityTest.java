/*
 * Robolectric tests that drive HotspotQRActivity as a user would. The screen is opened from the
 * home screen's hotspot entry with a chosen login state, fields are typed and buttons clicked.
 * Results are read back from views, toasts, dialogs, started intents, files and the stored history
 * JSON. PrintSpy records print job names, and LocalHotspot starts a local-only hotspot at once;
 * each shadow is active only in the test that names it through @Config. The payload helper
 * decrypts the activity's qrInputText, so the content of a code is checked apart from its image.
 */
package zalrevio.justtap.HotspotQR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import zalrevio.justtap.NewBottomUpActivity;
import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.R;
import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;

@RunWith(RobolectricTestRunner.class)
public class HotspotQRActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The printer is the device's: this records what PrintHelper hands to the print service.
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Static so the test can read the job name without holding the shadow instance.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attrs) {
            job = name;
            // Nothing is printed; only the job name matters to the assertion.
            return null;
        }
    }

    // The local-only hotspot is the device's: this one starts at once and records its stop.
    @Implements(WifiManager.class)
    public static class LocalHotspot extends ShadowWifiManager {
        /**
         * Static for the same reason as PrintSpy.job; it is set when the activity stops the
         * hotspot and read after the activity is destroyed.
         */
        static boolean stopped;
        @RealObject WifiManager wifi;

        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            // The callback runs inside the start call itself, so the activity gets the name
            // "Local" and passphrase "local123" before setup returns.
            callback.onStarted(wifi.new LocalOnlyHotspotReservation(new SoftApConfiguration.Builder()
                    .setSsid("Local").setPassphrase("local123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()));
        }

        @Implementation
        protected void stopLocalOnlyHotspot() {
            stopped = true;
        }
    }

    // opens the screen from the home screen's hotspot entry, as a user does
    private HotspotQRActivity open(String verify) {
        // commit writes synchronously, so the state is in place before the activity reads
        // "verify"; a null value removes the key.
        app.getSharedPreferences("login", 0).edit().putString("verify", verify).commit();
        NewBottomUpActivity home = Robolectric.buildActivity(NewBottomUpActivity.class).setup().get();
        home.findViewById(R.id.lay_qr_hotspot).performClick();
        // The intent the home screen started is reused, so the activity gets exactly the extras a
        // user's tap would give it.
        Intent i = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HotspotQRActivity.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the main looper's clock by three seconds, running any posted or delayed work
        // due in that time before the test asserts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private List<ClassUserHistory> history() {
        // Parses the JSON that PreferenceManagerHistory keeps; it gives null when nothing is
        // stored, so tests call it only after a code was created.
        return new Gson().fromJson(PreferenceManagerHistory.getInstance(app).getHistoryList(),
                new TypeToken<List<ClassUserHistory>>() {}.getType());
    }

    private static String payload(HotspotQRActivity a) throws Exception {
        // qrInputText must hold three encrypted parts joined by "-", the same layout joinWifi
        // reads.
        String[] p = a.qrInputText.split("-");
        return NFCWriterActivity.decrypt(p[0]) + " " + NFCWriterActivity.decrypt(p[1]) + " "
                + NFCWriterActivity.decrypt(p[2]);
    }

    @Test
    @Config(shadows = PrintSpy.class)
    public void createThenSaveShareSendPrintFullScreenAndSwitch() throws Exception {
        HotspotQRActivity a = open("Verified");
        type(a, R.id.qrInput, "Cafe");
        type(a, R.id.qrPassword, "secret12"); // "Unlimited" is checked from the start
        click(a, R.id.qrgenerateBtn);
        // The first entry is the one just created, since the test starts with no stored history.
        ClassUserHistory e = history().get(0);
        assertEquals("Hotspot Cafe secret12 Unlimited",
                e.getCheckQr() + " " + e.getSsid() + " " + e.getPassword() + " " + e.getTiming());
        assertTrue(new File(a.getFilesDir(), e.getImagename()).exists());
        // The payload carries "UL" while the history entry keeps the word "Unlimited".
        assertEquals("Cafe secret12 UL", payload(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_success).getVisibility());

        // save: QRCode/<ssid>.png on external storage, and its dialog
        click(a, R.id.lay_save_device);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "QRCode/Cafe.png").exists());
        assertEquals("Image Downloaded successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // share: a chooser around a content URI
        click(a, R.id.lay_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing uses the authority "zalrevio.justtap", the one AppFileProvider serves, while the
        // save dialog in the next test opens through "zalrevio.justtap.provider".
        assertEquals("content://zalrevio.justtap/QRCode/Cafe.png", uri.toString());

        click(a, R.id.print_qr_btn);
        // The print job is named after the stored image name followed by " Print".
        assertEquals(e.getImagename() + " Print", PrintSpy.job);

        click(a, R.id.qrimageView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgViewFullScreenLay).getVisibility());
        click(a, R.id.closeRelaLay);
        assertEquals(View.GONE, a.findViewById(R.id.imgViewFullScreenLay).getVisibility());

        // send: a bad address gets its error, a good one the success view
        type(a, R.id.user_emailid, "guest.cafe.example");
        click(a, R.id.lay_send_qr);
        // The first address has no "@" and gets the field error; after the valid one, the image
        // display area is hidden.
        assertEquals("invalid email id", error(a, R.id.user_emailid));
        type(a, R.id.user_emailid, "guest@cafe.example");
        click(a, R.id.lay_send_qr);
        assertEquals(View.GONE, a.findViewById(R.id.lay_img_display).getVisibility());

        // switch on, then off: broadcast -> HotSpotIntentReceiver -> MagicActivity -> OnOfHotspot.configApState.
        // The radio is the device's; SDK 35's WifiManager has no setWifiApEnabled, so configApState gives up there.
        for (boolean on : new boolean[] {true, false}) {
            // Each click toggles the state: the first asks for on, the second for off, and the
            // status text follows at once.
            click(a, R.id.btn_on_off);
            Intent magic = shadowOf(app).getNextStartedActivity();
            assertEquals(MagicActivity.class.getName(), magic.getComponent().getClassName());
            // The default !on makes the assertion fail if the extra is missing.
            assertEquals(on, magic.getBooleanExtra("turnOn", !on));
            assertEquals(on ? "Your hotspot is ON" : "Your hotspot is OFF",
                    ((android.widget.TextView) a.findViewById(R.id.txt_hotspot_status)).getText().toString());
            // System.err is captured because configApState prints the stack trace of the failed
            // reflection lookup, which names setWifiApEnabled.
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            PrintStream old = System.err;
            System.setErr(new PrintStream(err, true));
            try {
                // Running create alone is enough, because onCreate finishes the activity whether
                // or not the switch worked.
                assertTrue(Robolectric.buildActivity(MagicActivity.class, magic).create().get().isFinishing());
            } finally {
                // Restored in finally so that a failing assertion does not leave System.err
                // redirected for later tests.
                System.setErr(old);
            }
            assertTrue(err.toString().contains("setWifiApEnabled"));
        }
    }

    @Test
    public void saveDialogOpensImageThroughFileProvider() {
        HotspotQRActivity a = open("Verified");
        type(a, R.id.qrInput, "Cafe");
        type(a, R.id.qrPassword, "secret12");
        click(a, R.id.qrgenerateBtn);
        // Unlike lay_save_device, this entry shows a dialog whose positive button opens the saved
        // image.
        click(a, R.id.downloadlay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Opening goes through the ".provider" authority, a different one from the share chooser
        // in the first test.
        assertEquals("content://zalrevio.justtap.provider/QRCode/Cafe.png",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void blankFieldsAndMinutesInsteadOfUnlimited() throws Exception {
        HotspotQRActivity a = open("Verified");
        click(a, R.id.qrgenerateBtn);
        assertEquals("can't be blank", error(a, R.id.qrInput));
        type(a, R.id.qrInput, "Cafe");
        click(a, R.id.qrgenerateBtn);
        assertEquals("can't be blank", error(a, R.id.qrPassword));
        type(a, R.id.qrPassword, "secret12");
        ((CheckBox) a.findViewById(R.id.checkUnlimited)).setChecked(false); // empties the minutes field
        click(a, R.id.qrgenerateBtn);
        // With Unlimited unchecked, the empty checkUnlimTxt field blocks creation, so no history
        // is written yet.
        assertEquals("can't be blank", error(a, R.id.checkUnlimTxt));
        assertNull(PreferenceManagerHistory.getInstance(app).getHistoryList());

        type(a, R.id.checkUnlimTxt, "30");
        click(a, R.id.qrgenerateBtn);
        assertEquals("30", history().get(0).getTiming());
        assertEquals("Cafe secret12 30", payload(a));
    }

    @Test
    public void generateButtonNeedsVerifiedLogin() {
        // A null login state makes the create button do nothing visible: no toast and no history.
        HotspotQRActivity a = open(null);
        type(a, R.id.qrInput, "Cafe");
        type(a, R.id.qrPassword, "secret12");
        click(a, R.id.qrgenerateBtn);
        assertNull(ShadowToast.getLatestToast());
        assertNull(PreferenceManagerHistory.getInstance(app).getHistoryList());

        // A state other than "Verified" gets a toast and still no history.
        a = open("Pending");
        type(a, R.id.qrInput, "Cafe");
        type(a, R.id.qrPassword, "secret12");
        click(a, R.id.qrgenerateBtn);
        assertEquals("Hotspot SSID and Key, can't be blank..!", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManagerHistory.getInstance(app).getHistoryList());
        // the "Create QR code" panel itself looks at no login
        click(a, R.id.lay_createqr);
        // That panel creates an entry even though the login state is "Pending".
        assertEquals(1, history().size());
    }

    @Test
    public void nothingToSavePrintOrSendBeforeCreating() {
        HotspotQRActivity a = open("Verified");
        click(a, R.id.lay_save_device);
        assertEquals("Create image for download..!", ShadowToast.getTextOfLatestToast());
        click(a, R.id.print_qr_btn);
        // Before any code exists, each action refuses with its own toast or field error; the texts
        // are asserted exactly as the activity writes them.
        assertEquals("generate QR image then print or scan to connect WiFi", ShadowToast.getTextOfLatestToast());
        click(a, R.id.lay_send_qr);
        assertEquals("cen't be blank", error(a, R.id.user_emailid));
    }

    @Test
    public void writeSettingsScreenIsAskedAgainWhenLeftWithoutGrant() {
        // Denying WRITE_SETTINGS through app ops leaves the app without that permission, so
        // opening the screen leads to the settings request.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        HotspotQRActivity a = open("Verified");
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        // Other activities may be started for a result first, so the loop skips ahead to the
        // settings request.
        while (!Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(a).getNextStartedActivityForResult().intent;
        }
        // Clearing earlier starts ensures that the next intent read is one started after the
        // cancelled result.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent again = shadowOf(app).getNextStartedActivity();
        // Coming back from the settings screen without the grant must open it again.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, again == null ? null : again.getAction());
    }

    @Test
    @Config(shadows = LocalHotspot.class)
    public void localOnlyHotspotFillsTheFieldsAndStopsWithTheScreen() {
        // Built directly, without the home screen, since only the hotspot start and stop matter
        // here.
        ActivityController<HotspotQRActivity> c = Robolectric.buildActivity(HotspotQRActivity.class).setup();
        assertEquals("local123", ((EditText) c.get().findViewById(R.id.qrPassword)).getText().toString());
        // The hotspot must stay reserved while the screen is alive and be stopped by the time the
        // screen is destroyed.
        assertFalse(LocalHotspot.stopped);
        c.pause().stop().destroy();
        assertTrue(LocalHotspot.stopped);
    }

    @Test
    public void beforeOreoAnUnnamedHotspotIsNamedAndTheMinutesAreKept() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // An empty WifiConfiguration leaves the hotspot's SSID null.
        wifi.setWifiApConfiguration(new WifiConfiguration()); // the device's hotspot has no name yet
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to N_MR1, below Oreo, to take the activity's older branch, and it is
        // restored in finally so other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            HotspotQRActivity a = open("Verified");
            type(a, R.id.qrInput, "Cafe");
            type(a, R.id.qrPassword, "secret12");
            ((CheckBox) a.findViewById(R.id.checkUnlimited)).setChecked(false);
            type(a, R.id.checkUnlimTxt, "30");
            click(a, R.id.qrgenerateBtn);
            // On that branch, creating the code also writes the typed name into the device's
            // hotspot configuration.
            assertEquals("Cafe", wifi.getWifiApConfiguration().SSID);
            assertEquals("Cafe secret12 30", payload(a));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
