/*
 * Builds an encrypted Wi-Fi QR code from a network name, password and time that are typed or
 * picked on screen. It shows the code, saves it as a PNG in app storage and appends an entry to
 * the stored history. A wifi scan started in onCreate fills the network list through
 * mWifiScanReceiver, and tapping a row copies its name into the name field. generateQRCode checks
 * the three fields in order. When the stored login is not "Verified", it hands the values to
 * VerifyMobileNumber and finishes, expecting to be reopened with them as extras.
 */
package zalrevio.justtap.QRGenerator;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zalrevio.justtap.NewBottomUpActivity;
import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.QRGenerator.Adapter.WifiNameAdapter;
import zalrevio.justtap.R;
import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;
import zalrevio.justtap.VerifyMobileNumber;

/**
 * "Set QR for WiFi": makes an encrypted QR code of a network's name, password and time limit,
 * keeps its image and adds it to the history.
 */
public class QRGeneraterActivity extends AppCompatActivity {

    /**
     * Width and height asked of ZXing; the bitmap itself takes its size from the matrix that comes
     * back.
     */
    private static final int QR_SIZE = 500;

    EditText ssidInput, passwordInput, minutesInput;
    CheckBox checkUnlimited;
    RecyclerView wifi_list;
    Button generateBtn;
    ImageView qrImage;
    WifiManager mWifiManager;
    WifiNameAdapter adapter;
    /**
     * Backing list shared with WifiNameAdapter; it is cleared and refilled in place, so the
     * adapter keeps pointing at the same object.
     */
    List<String> wifilist = new ArrayList<>();
    /**
     * verify is read once in onCreate; only the exact value "Verified" lets generateQRCode draw a
     * code, and null or any other value leads to the verification screen.
     */
    String ssid, password, gettime, verify;
    Bitmap bitmap;
    PreferenceManagerHistory storeHistory;
    public SharedPreferences mobileNumVerSharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_generater);
        storeHistory = PreferenceManagerHistory.getInstance(this);

        mobileNumVerSharedPref = getSharedPreferences("login", Context.MODE_PRIVATE);
        verify = mobileNumVerSharedPref.getString("verify", null);

        ssidInput = (EditText) findViewById(R.id.ssidInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        minutesInput = (EditText) findViewById(R.id.minutesInput);
        checkUnlimited = (CheckBox) findViewById(R.id.checkUnlimited);
        wifi_list = (RecyclerView) findViewById(R.id.wifi_list);
        generateBtn = (Button) findViewById(R.id.generateBtn);
        qrImage = (ImageView) findViewById(R.id.qrImage);

        checkUnlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking puts the literal word "Unlimited" in the minutes field and locks it,
                // and generateQRCode later maps that word to "UL" in the payload; unchecking
                // empties the field, so it fails the blank check until minutes are typed.
                minutesInput.setText(isChecked ? "Unlimited" : "");
                minutesInput.setEnabled(!isChecked);
            }
        });

        //values sent back by VerifyMobileNumber
        Bundle extras = getIntent().getExtras();
        // Extras are present only when another screen started this one with them, and each key
        // defaults to empty. setText runs after setChecked so the field ends with the passed value
        // even if the check box listener rewrote it.
        if (extras != null) {
            gettime = extras.getString("gettime", "");
            checkUnlimited.setChecked(gettime.equals("Unlimited"));
            ssidInput.setText(extras.getString("qrSSID", ""));
            passwordInput.setText(extras.getString("qrPasswordTxt", ""));
            minutesInput.setText(gettime);
        }

        //nearby networks, from a wifi scan
        adapter = new WifiNameAdapter(this, wifilist);
        wifi_list.setLayoutManager(new LinearLayoutManager(this));
        wifi_list.setAdapter(adapter);
        // The permission is only requested here; the scan below starts at once without waiting for
        // the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registered before startScan so that the results broadcast of this scan is not missed.
        registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mWifiManager.startScan();

        generateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFCWriterActivity.hideKeyboard(QRGeneraterActivity.this, v);
                generateQRCode();
            }
        });
    }

    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each results broadcast replaces the whole list with the current SSIDs in the order
            // the platform gives them, keeping duplicate and empty names as they come.
            List<ScanResult> results = mWifiManager.getScanResults();
            wifilist.clear();
            for (ScanResult result : results) {
                wifilist.add(result.SSID);
            }
            adapter.notifyDataSetChanged();
        }
    };

    //a wifi name row was tapped (android:onClick of the wificard row)
    public void positionAction(View v) {
        // The row's tag must hold its position as an Integer set by the adapter; the cast unboxes
        // it to index wifilist.
        ssidInput.setText(wifilist.get((int) v.getTag()));
    }

    private void generateQRCode() {
        ssid = ssidInput.getText().toString();
        password = passwordInput.getText().toString();
        gettime = minutesInput.getText().toString();

        // Checks stop at the first blank field, so only one error shows at a time; for example, a
        // blank name and a blank password mark only the name.
        if (ssid.equals("")) {
            ssidInput.setError("can't be blank");
        } else if (password.equals("")) {
            passwordInput.setError("can't be blank");
        } else if (gettime.equals("")) {
            minutesInput.setError("can't be blank");
        } else if (!"Verified".equals(verify)) {
            //register first; VerifyMobileNumber sends the values back here
            Intent in = new Intent(QRGeneraterActivity.this, VerifyMobileNumber.class);
            in.putExtra("qr_gen", "qr_gen");
            in.putExtra("qrSSID", ssid);
            in.putExtra("qrPasswordTxt", password);
            in.putExtra("gettime", gettime);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else {
            try {
                // Three separately encrypted parts are joined with "-".
                // Qr_Reader_Activity.joinWifi splits on "-" and needs exactly three parts, so a
                // plain password may hold "-", as "pa ss-1" does in ConnectWifiTest.
                String qrInputText = NFCWriterActivity.encrypt(ssid) + "-" + NFCWriterActivity.encrypt(password) + "-"
                        + NFCWriterActivity.encrypt(gettime.equals("Unlimited") ? "UL" : gettime);
                bitmap = textToImageEncode(qrInputText);
                qrImage.setImageBitmap(bitmap);

                // The name is the network name plus the time of day, such as "Office-09:30:00";
                // the history entry stores it so the image can be found again in app storage.
                String imgName = ssid + "-" + new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                // openFileOutput writes to the app's private files directory and replaces an
                // existing file of the same name.
                FileOutputStream outputStream = openFileOutput(imgName, MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

                // The history entry is added only after the image is saved; any exception above
                // skips it and is only printed.
                addMyHisData(ssid, password, imgName, gettime, "QR");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ZXing's own WriterException is wrapped in this package's WriterException, so callers handle
     * a single type.
     */
    private Bitmap textToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // BitMatrix is read by (x, y) while the pixel array is row-major; for example,
                // with width 500 the cell (3, 2) lands at index 2*500+3 = 1003.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows sit in the array with no padding between
        // them.
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    //appends the entry to the stored history
    private void addMyHisData(String ssid, String pwd, String filename, String timing, String checkQr) {
        Gson gson = new Gson();
        List<ClassUserHistory> hisList = gson.fromJson(storeHistory.getHistoryList(),
                new TypeToken<List<ClassUserHistory>>() {}.getType());
        if (hisList == null) {
            hisList = new ArrayList<>();
        }
        ClassUserHistory history = new ClassUserHistory();
        history.setSsid(ssid);
        history.setPassword(pwd);
        history.setImagename(filename);
        history.setTiming(timing);
        history.setCheckQr(checkQr);
        hisList.add(history);
        storeHistory.putHistoryList(gson.toJson(hisList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mWifiScanReceiver);
    }

    @Override
    public void onBackPressed() {
        // Like the other screens, back goes to NewBottomUpActivity and finishes this one.
        startActivity(new Intent(QRGeneraterActivity.this, NewBottomUpActivity.class));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }
}
