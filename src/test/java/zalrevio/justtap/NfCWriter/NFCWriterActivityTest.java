/*
 * Robolectric tests for the NFC writer screen, with both NFC hardware and the NFC feature reported
 * present. Tapping the SSID field lists the scanned networks, typed text filters the list, and
 * picking a row fills the field. A valid write adds NFCWriteFragment under its tag. The activity's
 * allData holds three encrypted parts joined by '-', which NFCWriterActivity.decrypt turns back
 * into SSID, password and time limit. A refused write adds no fragment and shows a message, which
 * is found by walking every TextView under the coordinator layout.
 */
package zalrevio.justtap.NfCWriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import zalrevio.justtap.R;

@RunWith(RobolectricTestRunner.class)
public class NFCWriterActivityTest {

    @Test
    public void scannedNetworkPickedWrittenDialogGetsTag_tagIsTheDevices() throws Exception {
        nfcPresent();
        List<ScanResult> scan = new ArrayList<>();
        // Scan results with only SSID set, in list order.
        for (String name : new String[]{"HomeNet", "OfficeNet", "Cafe"}) {
            ScanResult r = new ScanResult();
            r.SSID = name;
            scan.add(r);
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(scan);
        ActivityController<NFCWriterActivity> c = Robolectric.buildActivity(NFCWriterActivity.class).setup();
        NFCWriterActivity a = c.get();
        // Idled so the scan results reach the list before the field is tapped.
        ShadowLooper.idleMainLooper();

        EditText ssid = a.findViewById(R.id.SSID);
        ssid.performClick();
        assertEquals(Arrays.asList("HomeNet", "OfficeNet", "Cafe"), rows(a));
        // "NET" keeps HomeNet and OfficeNet and drops Cafe, so the filter ignores case.
        ssid.setText("NET");
        assertEquals(Arrays.asList("HomeNet", "OfficeNet"), rows(a));
        // Position 1 of the filtered list is OfficeNet, not the unfiltered Cafe row.
        rowView(a, 1).performClick();
        assertEquals("OfficeNet", ssid.getText().toString());

        ((EditText) a.findViewById(R.id.Password)).setText("secret12");
        a.findViewById(R.id.writetonfc).performClick();
        ShadowLooper.idleMainLooper();
        NFCWriteFragment f = (NFCWriteFragment) a.getFragmentManager().findFragmentByTag(NFCWriteFragment.TAG);
        assertTrue(f.getDialog().isShowing());
        // No minutes were typed and the form starts unlimited, so the third part is UL.
        assertPayload(a, "OfficeNet", "secret12", "UL");

        // The tag is the device's: a mock tag has no NFC service behind it and no NDEF technology,
        // so the dialog takes it (onNfcDetected) and then shows the write error; the write itself is the device's.
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag()));
        // The toast and the progress message show the dialog took the tag before the write failed.
        assertEquals("Tag detected", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.message_write_progress), text(f, R.id.tv_message));
        assertEquals("NFC Writing Error", text(f, R.id.txt_nfc_status));
    }

    @Test
    public void formChecksNoNfcBlankFieldsAndMinutesVsUnlimited() throws Exception {
        nfcPresent();
        // Values handed back by VerifyMobileNumber ("nfc_write") fill the form.
        NFCWriterActivity a = Robolectric.buildActivity(NFCWriterActivity.class, new Intent()
                .putExtra("qrSSID", "HomeNet").putExtra("qrPasswordTxt", "pw1").putExtra("gettime", "45"))
                .setup().get();
        EditText ssid = a.findViewById(R.id.SSID), pass = a.findViewById(R.id.Password),
                minutes = a.findViewById(R.id.getTimeLimitNfc);
        CheckBox unlimited = a.findViewById(R.id.nfccheckboxUnlimited);
        // One compare covers all three prefilled fields, so a failure shows them together.
        assertEquals("HomeNet pw1 45", ssid.getText() + " " + pass.getText() + " " + minutes.getText());

        pass.setText("");
        assertWriteRefused(a, "Please provide proper data..!");
        pass.setText("pw1");
        ssid.setText("");
        assertWriteRefused(a, "Please provide proper data..!");
        ssid.setText("HomeNet");
        // Unchecking unlimited clears the minutes field, which leaves it blank and refused.
        unlimited.setChecked(false);
        assertEquals("", minutes.getText().toString());
        assertWriteRefused(a, "Please provide proper data..!");
        // Checking writes the literal "Unlimited" into the minutes field.
        unlimited.setChecked(true);
        assertEquals("Unlimited", minutes.getText().toString());
        unlimited.setChecked(false);
        // The checkbox is unchecked before typing so that 45 stays as the limit.
        minutes.setText("45");

        a.findViewById(R.id.writetonfc).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(a.getFragmentManager().findFragmentByTag(NFCWriteFragment.TAG));
        assertPayload(a, "HomeNet", "pw1", "45");

        // The flag is read by a newly built activity, which then refuses with its own message.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        assertWriteRefused(Robolectric.buildActivity(NFCWriterActivity.class).setup().get(),
                "This device doesn't support NFC.");
    }

    private static void nfcPresent() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /**
     * Refusal means no fragment under the tag and the message among the screen's texts. Printing
     * the whole text list on failure shows what appeared instead.
     */
    private static void assertWriteRefused(NFCWriterActivity a, String message) {
        a.findViewById(R.id.writetonfc).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(a.getFragmentManager().findFragmentByTag(NFCWriteFragment.TAG));
        List<String> texts = new ArrayList<>();
        collect(a.findViewById(R.id.coordinatelayout), texts);
        assertTrue(texts + "", texts.contains(message));
    }

    private static void assertPayload(NFCWriterActivity a, String... expected) throws Exception {
        // Exactly three '-' separated parts are required, each decrypted and compared in order.
        String[] parts = a.allData.split("-");
        assertEquals(3, parts.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], NFCWriterActivity.decrypt(parts[i]));
        }
    }

    private static String text(NFCWriteFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static RecyclerView list(NFCWriterActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // An exact 480x800 measure and layout make the RecyclerView bind and attach rows, which it
        // does not do without a layout pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static View rowView(NFCWriterActivity a, int position) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, so position must
        // fall within the rows that fit.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(NFCWriterActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(a);
        // Only attached children are read, so rows beyond the 800 px height would be missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.wifiname)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first walk. EditText and Button extend TextView, so their texts are collected too.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
