/*
 * Robolectric tests for the Wi-Fi QR generator. A "verify" value in the "login" preferences is
 * written before the activity is built. A verified user gets a QR image of the three encrypted
 * parts, and the entry is appended to the Gson-encoded history list with the image saved in the
 * files directory. A user without a verify value is sent to VerifyMobileNumber with the form
 * values. shownPayload reads the displayed bitmap back with ZXing and decrypts each part, so the
 * tests check the real image rather than internal state.
 */
package zalrevio.justtap.QRGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.R;
import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;
import zalrevio.justtap.VerifyMobileNumber;

@RunWith(RobolectricTestRunner.class)
public class QRGeneraterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private QRGeneraterActivity start(String verify, Intent intent) {
        // commit() writes synchronously before onCreate reads it. A null value removes the key,
        // which is the unverified case.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("verify", verify).commit();
        return Robolectric.buildActivity(QRGeneraterActivity.class, intent).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private ClassUserHistory[] history() {
        // Gson returns null when no list is stored, and the refusal tests assert exactly that.
        return new Gson().fromJson(PreferenceManagerHistory.getInstance(app).getHistoryList(), ClassUserHistory[].class);
    }

    // reads the QR image on screen and decrypts its three parts
    private static String[] shownPayload(Activity a) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // ARGB pixels go through a luminance source and hybrid binarizer into the QR reader, which
        // throws if no code is found.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        // The password "pa ss-1" comes back whole, so the encrypted parts themselves contain no
        // '-'.
        String[] parts = text.split("-");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = NFCWriterActivity.decrypt(parts[i]);
        }
        return parts;
    }

    @Test
    public void verifiedUserPicksScannedNetworkAndGetsQrInHistory() throws Exception {
        ScanResult home = new ScanResult(), office = new ScanResult();
        home.SSID = "HomeNet";
        office.SSID = "Office";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(home, office));
        // A stored old entry shows new entries are appended after it, not replacing it.
        PreferenceManagerHistory.getInstance(app).putHistoryList("[{\"ssid\":\"Old\",\"checkQr\":\"Hotspot\"}]");
        QRGeneraterActivity a = start("Verified", null);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) a.findViewById(R.id.wifi_list);
        // A raw 1000 as a MeasureSpec has zero mode bits, which is UNSPECIFIED with size 1000,
        // enough to lay out both rows.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // Child 1 is Office, in the scan order.
        list.getChildAt(1).performClick();
        assertEquals("Office", field(a, R.id.ssidInput).getText().toString());
        field(a, R.id.passwordInput).setText("pa ss-1");
        field(a, R.id.minutesInput).setText("30");
        a.findViewById(R.id.generateBtn).performClick();

        assertArrayEquals(new String[]{"Office", "pa ss-1", "30"}, shownPayload(a));
        ClassUserHistory[] h = history();
        assertEquals(2, h.length);
        assertEquals("Old", h[0].getSsid());
        assertEquals("QR", h[1].getCheckQr());
        // Stored timing is the typed minutes, and checkQr is QR, unlike the seeded Hotspot entry.
        assertEquals("Office|pa ss-1|30", h[1].getSsid() + "|" + h[1].getPassword() + "|" + h[1].getTiming());
        assertTrue(h[1].getImagename().startsWith("Office-"));
        // The image name starts with the SSID and a '-', and the file exists in getFilesDir().
        assertTrue(new File(a.getFilesDir(), h[1].getImagename()).exists());
    }

    @Test
    public void blankFieldGetsErrorAndUnlimitedEncodesUL() throws Exception {
        QRGeneraterActivity a = start("Verified", null);
        int[] ids = {R.id.ssidInput, R.id.passwordInput, R.id.minutesInput};
        String[] values = {"Cafe", "pw12345"};
        // Each pass clicks with field i still blank and expects its error, then fills it. i=0
        // fills Cafe and i=1 fills pw12345, while i=2 leaves minutes blank because values has only
        // two entries.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(R.id.generateBtn).performClick();
            assertNotNull(field(a, ids[i]).getError());
            if (i < values.length) {
                field(a, ids[i]).setText(values[i]);
            }
        }
        // No blank-field click saved anything.
        assertNull(history());

        ((CheckBox) a.findViewById(R.id.checkUnlimited)).setChecked(true);
        a.findViewById(R.id.generateBtn).performClick();
        assertArrayEquals(new String[]{"Cafe", "pw12345", "UL"}, shownPayload(a));
        assertEquals("Unlimited", history()[0].getTiming());
    }

    @Test
    public void unverifiedUserGoesToRegisterWithValuesSentBack() {
        // the values as VerifyMobileNumber sends them back here
        Intent back = new Intent(app, QRGeneraterActivity.class).putExtra("qr_gen", "qr_gen")
                .putExtra("qrSSID", "Office").putExtra("qrPasswordTxt", "pw12345").putExtra("gettime", "Unlimited");
        // A null verify means unverified.
        QRGeneraterActivity a = start(null, back);
        // A gettime of "Unlimited" coming back checks the box.
        assertTrue(((CheckBox) a.findViewById(R.id.checkUnlimited)).isChecked());
        a.findViewById(R.id.generateBtn).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VerifyMobileNumber.class.getName(), next.getComponent().getClassName());
        // All four extras are forwarded unchanged, including the qr_gen marker.
        assertEquals("qr_gen|Office|pw12345|Unlimited", next.getStringExtra("qr_gen") + "|" + next.getStringExtra("qrSSID")
                + "|" + next.getStringExtra("qrPasswordTxt") + "|" + next.getStringExtra("gettime"));
        // The generator finishes without drawing a code or saving history.
        assertTrue(a.isFinishing());
        assertNull(history());
    }
}
