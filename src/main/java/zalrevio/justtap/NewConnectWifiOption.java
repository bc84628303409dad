/*
 * Offers two ways to join a network: a button that opens Qr_Reader_Activity, and NFC foreground
 * dispatch. While the screen is resumed, dispatch routes a scanned tag back to this same activity
 * through onNewIntent. There the first record of the tag's first NDEF message is read as text and
 * handed to Qr_Reader_Activity.joinWifi, and the message it returns is shown in txt_nfc_result. On
 * a device with no NFC adapter, a popup says so and the adapter stays null; onResume and onPause
 * check for that before touching dispatch.
 */
package zalrevio.justtap;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

/**
 * The ways to join a network: scan a QR code, or hold an NFC tag written by NFCWriterActivity.
 */
public class NewConnectWifiOption extends AppCompatActivity {

    private NfcAdapter mNfcAdapter;
    /**
     * Kept as a field so the popup's own continue button can dismiss it; it is assigned right
     * after the listener is set and before the dialog is shown, so a click always finds it.
     */
    AlertDialog alertaddDialog;
    Button scanQrBtn;
    TextView txt_nfc_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connect_wifi_option);

        scanQrBtn = (Button) findViewById(R.id.scanQrBtn);
        txt_nfc_result = (TextView) findViewById(R.id.txt_nfc_result);

        scanQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewConnectWifiOption.this, Qr_Reader_Activity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            callNotFoundPopup();
        }
    }

    private void callNotFoundPopup() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.show_nfc_notfound, null);
        dialogView.setBackgroundColor(Color.TRANSPARENT);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        // Not cancelable, so back and outside taps do nothing and the continue button is the only
        // way to close the popup.
        builder.setCancelable(false);

        RelativeLayout continueBtn = (RelativeLayout) dialogView.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertaddDialog.dismiss();
            }
        });

        alertaddDialog = builder.create();
        alertaddDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SINGLE_TOP makes a tag dispatched to this activity arrive through onNewIntent on the
        // existing instance instead of creating a second one.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        // With null filters and tech lists, the resumed activity receives every tag, not only ones
        // of a certain type.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pi, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is released as the screen leaves the foreground, pairing with the enable in
        // onResume.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    //a tag arrived: its first record holds the wifi payload
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Intents without NDEF messages, such as a tag with no NDEF content, are ignored and the
        // result text stays as it was.
        if (rawMessages != null && rawMessages.length > 0) {
            NdefMessage message = (NdefMessage) rawMessages[0];
            // The bytes are decoded as US-ASCII, the same charset ConnectWifiTest uses to write
            // its tag; the text then holds the encrypted ssid-password-minutes form that joinWifi
            // expects.
            String payload = new String(message.getRecords()[0].getPayload(), Charset.forName("US-ASCII"));
            txt_nfc_result.setText(Qr_Reader_Activity.joinWifi(this, payload));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens NewBottomUpActivity with the slide animation and finishes this screen,
        // instead of returning to whatever was below it.
        startActivity(new Intent(NewConnectWifiOption.this, NewBottomUpActivity.class));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }
}
