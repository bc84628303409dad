/*
 * Asks an external barcode scanner for a QR code through the ZXing SCAN intent, once when the
 * screen opens and again on each button press. It joins the Wi-Fi network the code holds.
 * onActivityResult passes the scanned text to joinWifi, which NewConnectWifiOption also calls for
 * NFC tags, and shows the message joinWifi returns.
 */
package zalrevio.justtap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import zalrevio.justtap.NfCWriter.NFCWriterActivity;

/**
 * Asks the barcode scanner app for a QR code and joins the Wi-Fi network it holds.
 */
public class Qr_Reader_Activity extends AppCompatActivity {

    private static final int SCAN_REQUEST = 0;

    TextView txt_scan_result;
    Button scanQrBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_reader);

        txt_scan_result = (TextView) findViewById(R.id.txt_scan_result);
        scanQrBtn = (Button) findViewById(R.id.scanQrBtn);

        scanQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        startScan();
    }

    private void startScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            // With no app answering the SCAN action, startActivityForResult throws, and a toast is
            // shown instead.
            startActivityForResult(intent, SCAN_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No barcode scanner app found..!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes leave the result text unchanged.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            txt_scan_result.setText(joinWifi(this, data.getStringExtra("SCAN_RESULT")));
        }
    }

    /**
     * Joins the network in a payload made by this app (encrypted ssid-password-minutes, "UL" for
     * unlimited) and returns what to tell the user.
     */
    public static String joinWifi(Context context, String payload) {
        // A foreign code fails the part count. For example, "WIFI:S:Office;T:WPA;P:pw12345;;" has
        // no "-" and splits into one part.
        String[] parts = payload.split("-");
        if (parts.length != 3) {
            return "Invalid QR code";
        }
        String ssid, password, timing;
        // Text that splits into three parts but does not decrypt, such as "abc-def-ghi", is
        // rejected here as well, before any network is added.
        try {
            ssid = NFCWriterActivity.decrypt(parts[0]);
            password = NFCWriterActivity.decrypt(parts[1]);
            timing = NFCWriterActivity.decrypt(parts[2]);
        } catch (Exception e) {
            return "Invalid QR code";
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        // For a plain SSID and WPA passphrase, WifiConfiguration expects the values wrapped in
        // double quotes, so "Office" is stored as "\"Office\"".
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"" + password + "\"";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int netId = wifiManager.addNetwork(wifiConfig);
        // Passing true lets the platform connect to this network and disable the others, so the
        // device moves to the joined one.
        wifiManager.enableNetwork(netId, true);

        // "UL" is shown as "Unlimited"; any other value gets " Mins", so "30" gives "Connecting to
        // Office for 30 Mins".
        return "Connecting to " + ssid + " for " + (timing.equals("UL") ? "Unlimited" : timing + " Mins");
    }
}
