/*
 * Robolectric tests of joining a network from a code. Scanner results are fed to
 * Qr_Reader_Activity and NDEF messages to NewConnectWifiOption, and then the shadow WifiManager is
 * checked for the configured network. Payloads are built with NFCWriterActivity.encrypt joined by
 * "-", the same way QRGeneraterActivity builds them, so the tests cover the reading side of that
 * format.
 */
package zalrevio.justtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import zalrevio.justtap.NfCWriter.NFCWriterActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectWifiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application, as joinWifi takes it through getApplicationContext, so networks
     * it adds show up here.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private static String payload(String ssid, String password, String minutes) throws Exception {
        return NFCWriterActivity.encrypt(ssid) + "-" + NFCWriterActivity.encrypt(password) + "-" + NFCWriterActivity.encrypt(minutes);
    }

    // The scanner app and camera are the device's: the test hands back the result the scanner would.
    private String scan(String result) {
        // setup runs onCreate, which already sends the first scan request, so that request is the
        // next intent started for a result.
        Qr_Reader_Activity a = Robolectric.buildActivity(Qr_Reader_Activity.class).setup().get();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        // receiveResult drives onActivityResult with RESULT_OK, the path a real scanner's answer
        // would take.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", result));
        return ((TextView) a.findViewById(R.id.txt_scan_result)).getText().toString();
    }

    private void assertJoined(String ssid, String password) {
        List<WifiConfiguration> nets = wifi.getConfiguredNetworks();
        // Exactly one configured network is expected; each test starts with an empty shadow
        // WifiManager, so a second entry would mean the network was added twice.
        assertEquals(1, nets.size());
        assertEquals("\"" + ssid + "\"", nets.get(0).SSID);
        assertEquals("\"" + password + "\"", nets.get(0).preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(nets.get(0).networkId));
    }

    @Test
    public void scannedQrJoinsNetwork() throws Exception {
        // The password holds a space and a "-" and still comes through, because only the encrypted
        // parts are joined by "-".
        assertEquals("Connecting to Office for 30 Mins", scan(payload("Office", "pa ss-1", "30")));
        assertJoined("Office", "pa ss-1");
    }

    @Test
    public void foreignQrSaysInvalidAndJoinsNothing() {
        assertEquals("Invalid QR code", scan("WIFI:S:Office;T:WPA;P:pw12345;;"));
        // The first string has no "-" and fails the part count; the second has three parts but
        // fails decryption.
        assertEquals("Invalid QR code", scan("abc-def-ghi"));
        // Neither rejected code may leave a configured network behind.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void noScannerInstalledShowsToast() {
        // checkActivities(true) makes an intent that no app resolves throw
        // ActivityNotFoundException, as on a device without a scanner.
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(Qr_Reader_Activity.class).setup();
        assertEquals("No barcode scanner app found..!", ShadowToast.getTextOfLatestToast());
    }

    // The NFC tag is the device's: the test delivers the NDEF message as NFCWriteFragment writes it.
    @Test
    public void nfcTagJoinsNetwork() throws Exception {
        // With NFC declared present, the shadow adapter exists, so onResume enables foreground
        // dispatch for this activity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<NewConnectWifiOption> c = Robolectric.buildActivity(NewConnectWifiOption.class).setup();
        NewConnectWifiOption a = c.get();
        assertSame(a, shadowOf(NfcAdapter.getDefaultAdapter(a)).getEnabledActivity());
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("text/plain",
                payload("Office", "pw12345", "UL").getBytes(StandardCharsets.US_ASCII)));
        // newIntent delivers the tag the way the SINGLE_TOP dispatch would, through onNewIntent.
        c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{tag}));
        assertEquals("Connecting to Office for Unlimited", ((TextView) a.findViewById(R.id.txt_nfc_result)).getText().toString());
        assertJoined("Office", "pw12345");

        // The scan button on the NFC screen must still open the scanner.
        a.findViewById(R.id.scanQrBtn).performClick();
        assertEquals(Qr_Reader_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNfcAdapterShowsNotFoundPopup() {
        // Without NFC hardware, getDefaultAdapter returns null, the case that shows the popup.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Robolectric.buildActivity(NewConnectWifiOption.class).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The continue button has to close the dialog, because the dialog cannot be cancelled any
        // other way.
        popup.findViewById(R.id.continueBtn).performClick();
        assertFalse(popup.isShowing());
    }
}
