/*
 * Collects a Wi-Fi network name, password and time limit, encrypts each with AES and passes the
 * joined result to a write dialog fragment when an NFC tag is tapped. A Wi-Fi scan fills three
 * name lists that back a bottom-sheet picker. Typing in the SSID field filters that picker, and
 * tapping a row fills the field. The write button builds allData and shows NFCWriteFragment with
 * isWrite set. Foreground dispatch, enabled in onResume, routes tag intents to onNewIntent, which
 * forwards the tag and allData only while isDialogDisplayed and isWrite are both true.
 */
package zalrevio.justtap.NfCWriter;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.Key;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import zalrevio.justtap.NewBottomUpActivity;
import zalrevio.justtap.NfCWriter.Adapter.WifiNameAdapter;
import zalrevio.justtap.R;

/**
 * Screen that fills the Wi-Fi form, runs the picker sheet and owns NFC foreground dispatch and the
 * write dialog's lifecycle flags.
 */
public class NFCWriterActivity extends AppCompatActivity {

    public static final String TAG = NFCWriterActivity.class.getSimpleName();


    private NfcAdapter mNfcAdapter;
    /**
     * Starts true, so until onDialogDismissed runs the tag gate in onNewIntent depends only on
     * isWrite.
     */
    private boolean isDialogDisplayed = true;
    /**
     * Set true in showWriteFragment and false in onDialogDismissed, so tags are forwarded only
     * between those two calls.
     */
    private boolean isWrite = false;
    private NFCWriteFragment mNfcWriteFragment;
    EditText SSID, Password, getTimeLimitNfc;
    LinearLayout bottom_sheet;
    /**
     * allData is assigned only in the write button handler and read in onNewIntent, so a tag can
     * only carry data from the last successful press.
     */
    String item, Pass, gettiming, allData, ssid;
    WifiManager mWifiManager;
    List<ScanResult> mScanResults;
    Button clearSsid, closeNFCwriter, passwordSwitch;
    TextView status, titlename, titlename2;
    RelativeLayout lay_fragment, writetonfc, logo_rellay;
    CoordinatorLayout coordinatorLayout, contentview_nfc;
    RecyclerView recycler_view;
    LinearLayout new_design_lay, lay_success;
    /**
     * Sixteen bytes, which generateKey turns into a 128-bit AES key shared by encrypt and decrypt.
     */
    private static final byte[] keyValue = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!'};
    private static final String ALGO = "AES";
    Key secret = null;
    CheckBox nfccheckboxUnlimited;
    /**
     * wifilist is the list the picker shows and the filter rewrites; searchnewArrayList is the
     * source the filter searches; fullWifiList is used to refill wifilist. The scan receiver
     * builds all three from the same results.
     */
    List<String> wifilist = new ArrayList<>();
    List<String> searchnewArrayList = new ArrayList<>();
    List<String> fullWifiList = new ArrayList<>();
    WifiNameAdapter adapter;
    /**
     * Set true by the first SSID touch or by opening the sheet; close and back reset it so the tap
     * hint shows again.
     */
    boolean doubletap = false;
    /**
     * 0 means the next close or back press only collapses the sheet; 1 means it leaves for the
     * home screen.
     */
    int clicked = 0;
    FloatingActionButton lay_home_fab;
    /**
     * Mirrors the Unlimited checkbox and starts true, so the time field will not take focus until
     * the box is cleared.
     */
    boolean checked = true;
    public SharedPreferences mobileNumVerSharedPref;
    String verify;

    private static final Integer WIFICORSELOC = 1;
    BottomSheetBehavior sheetBehavior;

    private static final Integer WIFI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);

        //getting preference saved value
        mobileNumVerSharedPref = this.getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        if (mobileNumVerSharedPref != null) {
            // verify stays null when the "login" preferences have no "verify" entry.
            verify = (mobileNumVerSharedPref.getString("verify", null));
        }

        //initializing variables - id
        SSID = findViewById(R.id.SSID);
        Password = findViewById(R.id.Password);
        getTimeLimitNfc = findViewById(R.id.getTimeLimitNfc);
        writetonfc = findViewById(R.id.writetonfc);
        lay_fragment = findViewById(R.id.lay_fragment);
        lay_home_fab = findViewById(R.id.lay_home_fab);
        passwordSwitch = findViewById(R.id.passwordSwitch);
        clearSsid = findViewById(R.id.clearSsid);
        closeNFCwriter = findViewById(R.id.closeNFCwriter);
        titlename2 = findViewById(R.id.titlename2);
        titlename = findViewById(R.id.titlename);
        recycler_view = findViewById(R.id.recycler_view);
        nfccheckboxUnlimited = findViewById(R.id.nfccheckboxUnlimited);
        contentview_nfc = findViewById(R.id.contentview_nfc);
        logo_rellay = findViewById(R.id.logo_rellay_nfc);
        new_design_lay = findViewById(R.id.new_design_lay);
        lay_success = findViewById(R.id.lay_success);
        bottom_sheet = findViewById(R.id.bottom_sheet);

        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        coordinatorLayout = findViewById(R.id.coordinatelayout);


        // Extras from the previous screen prefill all three fields before the listeners are
        // attached, so these setText calls trigger no watcher.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ssid = extras.getString("qrSSID", null);
            gettiming = extras.getString("gettime", null);
            Pass = extras.getString("qrPasswordTxt", null);
            SSID.setText("" + ssid);
            Password.setText("" + Pass);
            getTimeLimitNfc.setText("" + gettiming);
        }

        //font style
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "roboto.ttf");
        //setting font style
        titlename.setTypeface(myTypeface);
        titlename2.setTypeface(myTypeface);
        SSID.setTypeface(myTypeface);
        Password.setTypeface(myTypeface);
        getTimeLimitNfc.setTypeface(myTypeface);
        nfccheckboxUnlimited.setTypeface(myTypeface);

        //initializing list type variables
        adapter = new WifiNameAdapter(this, wifilist);
        // Starts collapsed; the sheet opens only from an SSID click once scan results exist.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        //ask for wifi permission
        askForPermission(Manifest.permission.ACCESS_WIFI_STATE, WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        } else {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        // Only registers the receiver and starts a scan; the lists stay empty until scan results
        // arrive in mWifiScanReceiver.
        getWifiList();
        //hidding the password tag
        passwordSwitch.setVisibility(View.GONE);

        // Opens the picker when scan results exist and otherwise starts a new scan. Resetting
        // clicked to 0 makes the next close or back press collapse the sheet instead of leaving.
        SSID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycler_view != null) {
                    recycler_view.removeAllViews();
                }
                if (wifilist.size() > 0) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    adapter = new WifiNameAdapter(NFCWriterActivity.this, wifilist);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(NFCWriterActivity.this, 1);
                    recycler_view.setLayoutManager(mLayoutManager);
                    recycler_view.setItemAnimator(new DefaultItemAnimator());
                    recycler_view.setAdapter(adapter);
                    hideKeyboard(NFCWriterActivity.this, v);
                    clicked = 0;

                    doubletap = true;
                } else {
                    getWifiList();
                }
            }
        });

        // Two-step exit: the first press collapses the sheet and sets clicked to 1, and the next
        // press goes home unless an SSID click or row pick resets clicked.
        closeNFCwriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycler_view != null) {
                    if (clicked == 0) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        doubletap = false;
                        clicked = 1;
                    } else {
                        callHomePage();
                    }
                } else {
                    callHomePage();

                }
            }
        });

        // Returning false lets the EditText run its normal touch handling after focus is
        // re-enabled.
        Password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The first touch only shows a hint and arms doubletap; later touches just log. Both
        // return false so the field still receives the touch.
        SSID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (doubletap != false) {
                    System.out.println("Clicked");
                } else {
                    doubletap = true;
                    Toast toast = Toast.makeText(NFCWriterActivity.this, "Tap again to show WiFi list", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 200);
                    toast.show();
                }
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        lay_home_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHomePage();
            }
        });


        // Shows the reveal button only while the password has text, and keeps the cursor at the
        // end after each change.
        Password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String change = String.valueOf(s);
                if (change.length() == 0) {
                    passwordSwitch.setVisibility(View.GONE);

                } else if (change.length() > 0) {
                    passwordSwitch.setVisibility(View.VISIBLE);
                    Password.setSelection(change.length());

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Detects the soft keyboard from the visible frame. Example: root height 2000 with
        // r.bottom 1200 gives 800, above 15% (300), so the logo hides; r.bottom 1950 gives 50, so
        // the logo shows again.
        contentview_nfc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentview_nfc.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentview_nfc.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    logo_rellay.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    logo_rellay.setVisibility(View.VISIBLE);
                }

            }
        });


        // Press-and-hold reveal: ACTION_DOWN shows plain text and ACTION_UP restores masking.
        // Returning true consumes every event, so the button never gets a click.
        passwordSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Password.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //method to hide keyboard when recycler view is touched by user.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Live filter for the picker. Example: with searchnewArrayList ["HomeNet", "Office"],
        // typing "net" leaves wifilist as ["HomeNet"] and installs a fresh adapter on it. If
        // nothing matches, the adapter is removed, and an empty field restores the full list.
        SSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = String.valueOf(s);
                if (str.length() > 0) {
                    // The clear button appears for any text but is hidden again below whenever the
                    // filter finds matches.
                    clearSsid.setVisibility(View.VISIBLE);

                    if (wifilist.size() > 0) {
                        if (str.length() > 0) {
                            // wifilist is replaced by a new object here, so the adapter installed
                            // below is rebuilt around the new list.
                            wifilist = new LinkedList<>();
                            for (int i = 0; i < searchnewArrayList.size(); i++) {
                                if (searchnewArrayList.get(i).toLowerCase().contains(str.toLowerCase())) {
                                    wifilist.add(searchnewArrayList.get(i));
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            wifilist = new LinkedList<>();
                            wifilist.addAll(searchnewArrayList);
                        }
                        adapter.notifyDataSetChanged();
                        if (wifilist.size() > 0) {
                            adapter = new WifiNameAdapter(getBaseContext(), wifilist);
                            GridLayoutManager mLayoutManager = new GridLayoutManager(NFCWriterActivity.this, 1);
                            recycler_view.setLayoutManager(mLayoutManager);
                            recycler_view.setItemAnimator(new DefaultItemAnimator());
                            recycler_view.setAdapter(adapter);
                            clearSsid.setVisibility(View.GONE);
                        } else {
                            recycler_view.setAdapter(null);
                        }
                    } else {
                        // When the list is empty, typing only refills wifilist from fullWifiList;
                        // the filter applies on the next keystroke.
                        for (int i = 0; i < fullWifiList.size(); i++) {
                            String wifiName = fullWifiList.get(i);
                            wifilist.add(wifiName);
                        }
                    }
                } else if (str.length() == 0) {
                    adapter = new WifiNameAdapter(getBaseContext(), wifilist);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(NFCWriterActivity.this, 1);
                    recycler_view.setLayoutManager(mLayoutManager);
                    recycler_view.setItemAnimator(new DefaultItemAnimator());
                    recycler_view.setAdapter(adapter);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    if (wifilist.size() > 0) {
                        wifilist.clear();
                    }
                    for (int i = 0; i < fullWifiList.size(); i++) {
                        String wifiName = fullWifiList.get(i);
                        wifilist.add(wifiName);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checking the box writes "Unlimited", which the write handler encrypts as "UL".
        // Unchecking clears the field and focuses it for a typed limit.
        nfccheckboxUnlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked = true;
                    getTimeLimitNfc.setText("Unlimited");
                } else {
                    checked = false;
                    getTimeLimitNfc.setText("");
                    getTimeLimitNfc.requestFocus();
                }
            }
        });

        // Focus follows checked, so the time field is editable only while Unlimited is off.
        getTimeLimitNfc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (checked == true) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                } else {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // A null adapter means the device has no NFC; the write button checks again before doing
        // anything.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Snackbar.make(coordinatorLayout,
                    "This device doesn't support NFC.",
                    Snackbar.LENGTH_LONG)
                    .show();

        }

        clearSsid.setVisibility(View.GONE);

        // Clearing the text fires the SSID watcher's empty branch, which restores the full picker
        // list.
        clearSsid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssidText = SSID.getText().toString();
                if (ssidText.length() > 0) {
                    SSID.setText("");
                    clearSsid.setVisibility(View.GONE);

                } else {
                    System.out.println("No text found");
                }
            }
        });


        // Validates the form, encrypts each field and opens the write dialog; the tag itself is
        // written later, when onNewIntent sees a tag.
        writetonfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(NFCWriterActivity.this, v);
                    if (mNfcAdapter == null) {
                        Snackbar.make(coordinatorLayout,
                                "This device doesn't support NFC.",
                                Snackbar.LENGTH_LONG)
                                .show();

                    } else {

                        ssid = SSID.getText().toString();
                        Pass = Password.getText().toString();
                        gettiming = getTimeLimitNfc.getText().toString();
                        // All three fields must be non-empty; the text "Unlimited" from the
                        // checkbox counts as a value.
                        if (ssid.equals("") || Pass.equals("") || gettiming.equals("")) {
                            Snackbar.make(coordinatorLayout,
                                    "Please provide proper data..!",
                                    Snackbar.LENGTH_LONG)
                                    .show();

                        } else {
                            try {
                                secret = generateKey();

                                String encssid = encrypt(ssid);
                                String encpass = encrypt(Pass);
                                String encgettiming;

                                if (gettiming.equals("Unlimited")) {
                                    encgettiming = encrypt("UL");

                                } else {
                                    encgettiming = encrypt(gettiming);
                                }

                                // Result has the form
                                // encryptedSsid-encryptedPassword-encryptedTime, each part the
                                // Base64 text from encrypt.
                                allData = encssid + "-" + encpass + "-" + encgettiming;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            showWriteFragment();

                        }
                    }

            }
        });


    }


    /**
     * Finishing after startActivity removes this screen from the back stack, so back from the home
     * screen does not return here.
     */
    private void callHomePage() {
        Intent intent = new Intent(getApplicationContext(), NewBottomUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    //Hide keyboard using this method
    public static void hideKeyboard(Activity context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //when item is clicked
    public void positionAction(View v) {

        //getting clicked tag position
        final int viewTag = (int) v.getTag();
        if (wifilist.size() > 0) {
            //geting the selected string from the list using position (i.e view tag)
            String selectedName = wifilist.get(viewTag);
            if (SSID.getText().toString().length() > 0) {
                SSID.setText("");
                SSID.setText("" + selectedName);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                clicked = 0;

            } else {
                SSID.setText("" + selectedName);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                clicked = 0;

            }
        } else {
            // With an empty list the row's position is looked up after refilling from
            // fullWifiList, so the tag must still be within that list's size.
            for (int i = 0; i < fullWifiList.size(); i++) {
                String wifiName = fullWifiList.get(i);
                wifilist.add(wifiName);
            }
            String selectedName = wifilist.get(viewTag);
            SSID.setText("" + selectedName);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            clicked = 0;

        }
    }


    //requests the given permission when it is not granted yet.
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }

    }

    //gets the wifi list based on android version.
    public void getWifiList() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            askForPermission(Manifest.permission.ACCESS_COARSE_LOCATION, WIFICORSELOC);

        }
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        registerReceiver(mWifiScanReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mWifiManager.startScan();

    }

    //collects the SSIDs from the wifi scan results.
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> results = mWifiManager.getScanResults();
                System.out.println(results.toString());
                if (results.size() > 0) {
                    if (wifilist.size() == 0) {
                        // Fresh lists are built, so adapters created earlier still hold the
                        // previous list objects.
                        wifilist = new ArrayList<>();
                        searchnewArrayList = new ArrayList<>();
                        fullWifiList = new ArrayList<>();
                        for (int i = 0; i < results.size(); i++) {
                            String wifiName = results.get(i).SSID;
                            wifilist.add(wifiName);
                            searchnewArrayList.add(wifiName);
                            fullWifiList.add(wifiName);
                        }
                        if (wifilist.size() > 0) {
                            adapter.notifyDataSetChanged();

                        }
                    }
                }

            }
        }
    };

    //dps to pixel method
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    //Method to generate key
    private static Key generateKey() throws Exception {
        Key key = new SecretKeySpec(keyValue, ALGO);
        return key;
    }

    //method to encrypt the data
    public static String encrypt(String Data) throws Exception {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key);
        // getBytes uses the default charset, and decrypt's new String uses the same default, so
        // both must run with matching charsets to round-trip.
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = new BASE64Encoder().encode(encVal);
        return encryptedValue;
    }

    //method to decrypt the data
    public static String decrypt(String encryptedData) throws Exception {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = new BASE64Decoder().decodeBuffer(encryptedData);
        byte[] decValue = c.doFinal(decodedValue);
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }

    public void onDialogDisplayed() {

        isDialogDisplayed = true;
    }

    /**
     * Clearing isWrite here makes onNewIntent ignore tags until the next write button press.
     */
    public void onDialogDismissed() {
        isDialogDisplayed = false;
        isWrite = false;
    }

    /**
     * Reuses a fragment already registered under NFCWriteFragment.TAG and otherwise creates one.
     * isWrite is set before the dialog appears, so a tag arriving right away is accepted.
     */
    private void showWriteFragment() {
        isWrite = true;

        mNfcWriteFragment = (NFCWriteFragment) getFragmentManager().findFragmentByTag(NFCWriteFragment.TAG);

        if (mNfcWriteFragment == null) {
            mNfcWriteFragment = NFCWriteFragment.newInstance();
        }

        mNfcWriteFragment.show(getFragmentManager(), NFCWriteFragment.TAG);
    }

    /**
     * Tech, tag and NDEF discovery intents are routed to this activity while it is resumed. The
     * null tech list places no technology restriction on the tech filter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter[] filters = new IntentFilter[]{
                tech, tag, ndef
        };

        // FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach onNewIntent of this instance instead
        // of starting a new activity.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pi, filters, null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that getWifiList registers.
        super.onDestroy();
        unregisterReceiver(mWifiScanReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Log.d(TAG, "onNewIntent: " + intent.getAction());
        if (detectedTag != null) {
            Toast.makeText(this, "Tag detected", Toast.LENGTH_SHORT).show();
            Ndef ndef = Ndef.get(detectedTag);
            if (isDialogDisplayed) {
                if (isWrite) {
                    // The fragment is looked up again by tag, so the one currently shown receives
                    // the tag and allData.
                    mNfcWriteFragment = (NFCWriteFragment) getFragmentManager().findFragmentByTag(NFCWriteFragment.TAG);
                    mNfcWriteFragment.onNfcDetected(ndef, allData);
                }

            }
        }

    }

    /**
     * Item decoration that splits a fixed gap across grid columns so each cell gets an equal
     * share. Example: spanCount 3, spacing 12 with edges gives left/right of 12/4, 8/8 and 4/12.
     * Without edges it gives 0/8, 4/4 and 8/0, so each gap between neighbours totals 12.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first row gets top spacing, and every row gets bottom
                // spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, every row except the first gets top spacing, so no gap appears
                // above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (recycler_view != null) {
            if (clicked == 0) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                doubletap = false;
                clicked = 1;
            } else {
                callHomePage();
            }
        } else {
            callHomePage();
        }
    }

    /**
     * Acts only when a write fragment has been shown: dismisses it and swaps the form layout for
     * the success layout.
     */
    public void callSuccessLayout() {
        if (mNfcWriteFragment != null) {
            mNfcWriteFragment.dismiss();
            new_design_lay.setVisibility(View.GONE);
            lay_success.setVisibility(View.VISIBLE);
        }

    }
}
