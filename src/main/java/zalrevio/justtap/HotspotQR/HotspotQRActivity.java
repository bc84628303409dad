/*
 * Shows the device's Wi-Fi hotspot name and key, lets the user switch the hotspot on or off, and
 * turns the name, key and a time limit into a QR image. onCreate wires every view and listener,
 * reads the hotspot credentials, and asks for write-settings, location and storage permissions. On
 * Android O and later the credentials come from a local-only hotspot reservation; on older
 * versions they come from a reflective call to getWifiApConfiguration. createHotspotQRCode checks
 * the three inputs, and before O writes a changed name or key back through setHotspotName. It then
 * AES-encrypts and Base64-encodes each value, joins them with "-", and passes the text to
 * GenerateClick, which draws the QR with a centred logo and the SSID caption. The resulting bitmap
 * field is shared by the print, save, share, full-screen and e-mail handlers, and each generation
 * also writes a private PNG and appends an entry to the JSON history.
 */
package zalrevio.justtap.HotspotQR;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import zalrevio.justtap.NewBottomUpActivity;
import zalrevio.justtap.R;
import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;

public class HotspotQRActivity extends AppCompatActivity implements View.OnClickListener {

    //damped bounce interpolator with given amplitude and frequency
    class MyBounceInterpolator implements Interpolator {
        /**
         * Divisor of time in the exponential decay: a larger amplitude makes the bounce die out
         * more slowly.
         */
        private double mAmplitude = 1;
        /**
         * Angular frequency of the cosine term, so a higher value gives more bounces within the
         * same duration.
         */
        private double mFrequency = 20;
        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * Returns 1 − e^(−t/amplitude)·cos(frequency·t). At t=0 this gives 1 − 1·1 = 0, and as t
         * grows the decay factor shrinks, so the value swings around 1 and settles there. For
         * example, with amplitude 0.2 and frequency 20 at t=1: e^−5 ≈ 0.0067 and cos 20 ≈ 0.408,
         * giving about 0.997.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    AlertDialog alertaddDialog;
    ImageView qrimageView,img_display_qr,img_close,btn_on_off,myImage,imgViewFullScreen;
    Button qrgenerateBtn,downloadlay,backtoWifiAct,clearSsid,print_qr_btn,closeRelaLay;
    TextView titleofgotspot,txt_switch_state,txt_hotspot_status,clic_fullscreen_txt;
    Button passwrdSwitch;
    /**
     * Last generated QR image, with the logo and caption already painted in. It stays null until
     * CreateQRCode succeeds, and the print, full-screen, download, share and e-mail handlers all
     * read it.
     */
    Bitmap bitmap;
    LinearLayout lay_img_display,lay_success;
    EditText ssidInputTxt,qrpasstxtview,checkUnlimTxt,user_emailid;
    /**
     * Points to the PNG most recently written to the external QRCode folder. Each download or
     * share reassigns it, and the dialog callbacks capture a final copy of it.
     */
    File file = null;
    CheckBox checkUnlimited;
    /**
     * Mirrors the Unlimited checkbox and starts as true. The time field's touch listener reads it
     * to decide whether that field may take focus.
     */
    boolean checked=true;
    FloatingActionButton lay_home_fab;
    RelativeLayout bottomlay;
    RelativeLayout lay_save_device,lay_share,lay_send_qr,lay_createqr,lay_animation,contentview,logo_rellay,secondLay,
            imgViewFullScreenLay;
    LinearLayout main_linera_lay;
    /**
     * checkQr is the fixed tag stored with every history entry. verify holds the "verify" value
     * from the "login" preferences and gates the generate button in onClick.
     */
    String qrInputText,checkQr="Hotspot",verify;
    ScrollView scrollView;
    //create key
    Key secret = null;
    private boolean isDialogDisplayed = false;
    private boolean isWrite = false;
    /**
     * Static handle to the history store, assigned in onCreate. It must be set before addMyHisData
     * runs, because that method reads and writes through it.
     */
    private static PreferenceManagerHistory storeHistory;

    //For checking on/off in logic
    String checkonoff = "ON";
    //for bydefault animation on switch
    boolean onoff=true;


    /**
     * Fallback list used only when no stored history could be parsed. It is cleared on every
     * addMyHisData call, so it never holds more than the one new entry.
     */
    private List<ClassUserHistory> newHisList = new ArrayList<>();
    private String TAG = "File";


    // Values
    static final int MY_PERMISSIONS_MANAGE_WRITE_SETTINGS = 100;
    /**
     * Request codes: 100 tags the system write-settings screen started for a result, 69 tags the
     * coarse-location request, and 10 tags the runtime WRITE_SETTINGS request in updatePermission.
     */
    static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 69;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_SETTING = 10;

    /**
     * mLocationPermission is recomputed by each locationsPermission call. mSettingPermission
     * starts true and is set true again on an OK write-settings result. onActivityResult reads
     * both to decide whether to chain to the other request.
     */
    private boolean mLocationPermission=false;
    private boolean mSettingPermission=true;

    /**
     * Hotspot name and key as read from the system at start-up. The pre-O path of
     * createHotspotQRCode compares the user's input against them to decide whether the system
     * configuration must be rewritten. Both stay null if the read fails.
     */
    String h_ssid,h_pwd;
    /**
     * A one-element array lets the anonymous hotspot callback store the reservation while the
     * field itself stays final. onDestroy closes whatever reservation it holds.
     */
    final WifiManager.LocalOnlyHotspotReservation[] mReservation = new WifiManager.LocalOnlyHotspotReservation[1];

    /**
     * Values captured at generation time. imgName is the SSID plus "-HH:mm:ss"; it becomes the
     * private file name, the history entry's image name and the print job title.
     */
    String qrSSID, qrPasswordTxt, imgName,gettime;
    /**
     * A new dialog is created on each toggle tap, and callHotspotOn or callHotspotOff dismiss it.
     * Those two methods therefore rely on pd having been assigned first.
     */
    ProgressDialog pd;
    public SharedPreferences mobileNumVerSharedPref;


    /**
     * Used both for the key spec and as the Cipher transformation. With no mode or padding named,
     * the provider's defaults apply.
     */
    private static final String ALGO = "AES";
    /**
     * Sixteen bytes of raw key material, which makes generateKey build a 128-bit AES key.
     */
    private static final byte[] keyValue = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!' };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_qr);
        // The history store must be ready before any QR is generated, because every generation
        // appends a history entry through it.
        storeHistory = PreferenceManagerHistory.getInstance(this);


        // If the "verify" key is absent, verify stays null and the generate button's handler in
        // onClick does nothing.
        mobileNumVerSharedPref = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        if(mobileNumVerSharedPref!=null) {
            verify = mobileNumVerSharedPref.getString("verify", null);
        }


        qrgenerateBtn = (Button) findViewById(R.id.qrgenerateBtn);
        passwrdSwitch=findViewById(R.id.passwrdSwitch);
        clearSsid = (Button) findViewById(R.id.clearSsid);
        ssidInputTxt = (EditText) findViewById(R.id.qrInput);
        user_emailid = (EditText) findViewById(R.id.user_emailid);
        qrpasstxtview = (EditText) findViewById(R.id.qrPassword);
        checkUnlimTxt=(EditText) findViewById(R.id.checkUnlimTxt);
        downloadlay = (Button) findViewById(R.id.downloadlay);
        print_qr_btn=(Button)findViewById(R.id.print_qr_btn);
        backtoWifiAct = (Button) findViewById(R.id.backtoWifiAct);
        closeRelaLay = (Button) findViewById(R.id.closeRelaLay);
        secondLay=(RelativeLayout)findViewById(R.id.secondsLay);
        lay_send_qr=(RelativeLayout)findViewById(R.id.lay_send_qr);
        logo_rellay=(RelativeLayout)findViewById(R.id.logo_rellay);
        lay_createqr = (RelativeLayout) findViewById(R.id.lay_createqr);
        lay_animation = (RelativeLayout) findViewById(R.id.lay_animation);
        contentview=(RelativeLayout)findViewById(R.id.contentview);
        lay_home_fab=(FloatingActionButton) findViewById(R.id.lay_home_fab);
        lay_save_device=(RelativeLayout)findViewById(R.id.lay_save_device);
        lay_share=(RelativeLayout)findViewById(R.id.lay_share);

        main_linera_lay=(LinearLayout)findViewById(R.id.main_linera_lay);
        lay_img_display=(LinearLayout)findViewById(R.id.lay_img_display);
        lay_success=(LinearLayout)findViewById(R.id.lay_success);

        qrimageView = (ImageView) findViewById(R.id.qrimageView);
        btn_on_off=(ImageView)findViewById(R.id.btn_on_off);
        img_close=(ImageView)findViewById(R.id.img_close);
        img_display_qr=(ImageView)findViewById(R.id.img_display_qr);
        imgViewFullScreen=(ImageView)findViewById(R.id.imgViewFullScreen);
        checkUnlimited=(CheckBox) findViewById(R.id.checkUnlimited);

        scrollView=(ScrollView)findViewById(R.id.nfcqrScrollView);
        titleofgotspot=(TextView)findViewById(R.id.titleofgotspot);

        txt_switch_state=(TextView)findViewById(R.id.txt_switch_state);
        txt_hotspot_status=(TextView)findViewById(R.id.txt_hotspot_status);
        clic_fullscreen_txt=(TextView)findViewById(R.id.clic_fullscreen_txt);
        imgViewFullScreenLay=(RelativeLayout)findViewById(R.id.imgViewFullScreenLay);


        // The full-screen viewer and its hint start hidden; tapping the QR image reveals the
        // viewer.
        clic_fullscreen_txt.setVisibility(View.GONE);
        imgViewFullScreenLay.setVisibility(View.GONE);




        // setBackgroundTintList exists only from Lollipop on, so older devices keep the button's
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearSsid.setBackgroundTintList(getResources().getColorStateList(R.color.mediumblue));
        }

        backtoWifiAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHomeActivity();
            }
        });



        //create click
        lay_createqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before generating, so the global layout listener brings the
                // logo back while the animation plays.
                hideKeyboard(HotspotQRActivity.this,view);
                createHotspotQRCode();
            }
        });

        // Opens the current bitmap full screen and hides the form layouts. The close button's
        // listener is re-registered on every tap and restores the two layouts. If no QR has been
        // made yet, bitmap is null and the viewer shows nothing.
        qrimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgViewFullScreenLay.setVisibility(View.VISIBLE);
                secondLay.setVisibility(View.GONE);
                main_linera_lay.setVisibility(View.GONE);

                imgViewFullScreen.setImageBitmap(bitmap);
                imgViewFullScreen.setAdjustViewBounds(true);

                closeRelaLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgViewFullScreenLay.setVisibility(View.GONE);
                        secondLay.setVisibility(View.VISIBLE);
                        main_linera_lay.setVisibility(View.VISIBLE);
                    }
                });

            }
        });


        // Makes the field focusable again on each touch. Returning false lets the EditText still
        // handle the touch itself. startNewAnimation later swaps this listener for one that turns
        // focus off, which locks the field after a QR is generated.
        ssidInputTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        user_emailid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        qrpasstxtview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });



        // Routed through the activity's own onClick, which generates only when verify equals
        // "Verified".
        qrgenerateBtn.setOnClickListener(this);

        passwrdSwitch.setVisibility(View.GONE);
        // Press-and-hold reveal: ACTION_DOWN shows the key as plain text and ACTION_UP restores
        // password masking. Returning true consumes the touch, so no click is delivered.
        passwrdSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //when button is pressed
                        qrpasstxtview.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        //when button is released
                        qrpasstxtview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }

                return true;
            }
        });


        clearSsid.setVisibility(View.GONE);


        lay_send_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks blank first and then the e-mail pattern, showing a separate error for
                // each.
                String emailYouCheck=user_emailid.getText().toString();
                if (emailYouCheck.equals("")) {
                    user_emailid.setError("cen't be blank");
                    user_emailid.requestFocus();
                }

                else if(isValidEmail(emailYouCheck)){
                    // For a valid address, hides the QR preview, saves the bitmap again under
                    // imgName, appends another history entry, and slides in the success panel. The
                    // address is only checked here and is not stored by this handler.
                    hideKeyboard(HotspotQRActivity.this,view);

                    //hide existing image or qr code view and display success view

                    lay_img_display.setVisibility(View.GONE);

                    saveImageToLocal(imgName, bitmap);
                    addMyHisData(qrSSID, qrPasswordTxt, imgName, gettime, checkQr);

                    final Animation animation = AnimationUtils.loadAnimation(HotspotQRActivity.this, R.anim.bottom_up);

                    lay_success.setVisibility(View.VISIBLE);
                    lay_success.startAnimation(animation);
                }
                else{
                    user_emailid.setError("invalid email id");
                    user_emailid.requestFocus();
                }

            }
        });


        lay_home_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callHomeActivity();

            }
        });


        //save QR image to device
        lay_save_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares callDownloadToLocal with the share button; the "save" argument selects
                // the dialog that offers to open the folder or the image.
                callDownloadToLocal("save");
            }
        });


        lay_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Any action other than "save" makes callDownloadToLocal send the PNG through a
                // share chooser instead.
                callDownloadToLocal("share");



            }
        });


        //to clear SSID input text
        clearSsid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //check string empty or not
                if (ssidInputTxt.getText().toString().length() > 0) {
                    //clear text
                    ssidInputTxt.setText("");

                }

                else {
                    // A blank field simply produces a console line, so the clear button never
                    // fails.
                    System.out.println("No text found");
                }
            }
        });


        checkUnlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes the literal "Unlimited", which createHotspotQRCode maps to "UL"
                // before encrypting. Unchecked clears the field and focuses it so the user can
                // type a time.
                if (isChecked){
                    checked=true;
                    checkUnlimTxt.setText("Unlimited");
                }
                else{
                    checked=false;
                    checkUnlimTxt.setText("");
                    checkUnlimTxt.requestFocus();
                }

            }
        });

        checkUnlimTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While unlimited is chosen the field refuses focus, so the "Unlimited" text
                // cannot be edited by hand.
                if (checked) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                }
                else{
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                }
                return false;
            }
        });




        //check input entering in qr text or not

        qrpasstxtview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the reveal button only while the key is non-empty, and moves the cursor to
                // the end of the text after each change.
                final String passwordWithOccurance = String.valueOf(s);
                if (passwordWithOccurance.length() == 0) {

                    passwrdSwitch.setVisibility(View.GONE);
                }

                else if (passwordWithOccurance.length() > 0) {

                    passwrdSwitch.setVisibility(View.VISIBLE);
                    qrpasstxtview.setSelection(passwordWithOccurance.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        contentview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detects the soft keyboard by comparing the root view height with the bottom of
                // the visible frame. For example, a 2000 px root with a frame bottom of 1300 gives
                // a 700 px gap, which exceeds 300 (15 %), so the logo is hidden. This runs on
                // every layout pass.
                Rect r = new Rect();
                contentview.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentview.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;


                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    logo_rellay.setVisibility(View.GONE);

                }
                else {
                    // keyboard is closed
                    logo_rellay.setVisibility(View.VISIBLE);
                }

            }
        });


        //click on print button
        print_qr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Printing needs a generated bitmap. PrintHelper scales the image to fit the page
                // and uses imgName plus " Print" as the job name.
                if(bitmap==null)
                    Toast.makeText(getApplicationContext(),"generate QR image then print or scan to connect WiFi",
                            Toast.LENGTH_LONG).show();
                else{
                    PrintHelper mPrinter = new PrintHelper(HotspotQRActivity.this);
                    mPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    mPrinter.printBitmap(imgName+" Print",bitmap);
                }

            }
        });

        //storage external file permission
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

        //for download image to phone to local
        downloadlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for storage permission but does not wait for the answer; the write below
                // runs straight away.
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

                // The folder is <external storage>/QRCode. If mkdirs fails, the failure is only
                // logged and the code still tries to write the file.
                File direct =
                        new File(Environment.getExternalStorageDirectory() + File.separator + "QRCode");

                if (!direct.exists()) {
                    File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "QRCode");
                    if (!wallpaperDirectory.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }

                if (bitmap != null) {
                    String ssidText = ssidInputTxt.getText().toString();
                    // The file is named after the current SSID text, so generating twice for the
                    // same SSID overwrites the same PNG.
                    file = new File(String.valueOf(direct), ssidText + ".png");

                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        if (fOut!=null){
                            try {
                                fOut.close();
                                // The success dialog is built only after the stream closes without
                                // an IOException. It cannot be cancelled, so the user must pick
                                // one of its three buttons.
                                android.app.AlertDialog.Builder alertaddDialog = new android.app.AlertDialog.Builder(HotspotQRActivity.this);
                                alertaddDialog.setCancelable(false);
                                alertaddDialog.setTitle("Success");
                                alertaddDialog.setMessage("Image Downloaded successfully.");
                                Toast.makeText(getApplicationContext(),"QR image downloaded",Toast.LENGTH_LONG).show();

                                final File myFile1 = file;
                                alertaddDialog.setNeutralButton("Open Folder", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //if want to open folder
                                        openFolder();
                                    }
                                });

                                alertaddDialog.setPositiveButton("Open Image", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            Intent intent = new Intent();
                                            intent.setAction(android.content.Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.parse("file://" + myFile1.getAbsolutePath()), "image/*");
                                            startActivity(intent);
                                        }
                                        else{

                                            Intent intentShareFile = new Intent();
                                            intentShareFile.setAction(Intent.ACTION_VIEW);
                                            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intentShareFile.setData(FileProvider.getUriForFile(HotspotQRActivity.this,"zalrevio.justtap.provider",myFile1));

                                            startActivity(intentShareFile);

                                        }
                                    }
                                });

                                alertaddDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.out.println("Image opening Cancelled");
                                    }
                                });
                                alertaddDialog.show();

                            }

                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Create image for download..!",
                            Toast.LENGTH_LONG).show();
                }

            }


        });


        //get connected SSID and Password of device-hostpot

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // O and later read the credentials of a local-only hotspot reservation; older versions
            // read the tethering configuration through reflection.
            getOreoSSID();
        }
        else{
            getSSIDPASSHotspot();
        }

        //get Write Permission for On/off hotspot
        writePermission();
        //get Location Permission for get connected SSID n PWD of device-hostpot
        locationsPermission();

        //hotspot on off logic

        btn_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("hotspot - "+ checkWriteExternalPermission());

                // Reopens the write-settings screen when checkWriteExternalPermission reports
                // false, then re-checks location before toggling.
                if(!checkWriteExternalPermission()){
                    writePermission();
                }

                locationsPermission();

                if (checkonoff.equals("ON")) {
                    //setup new progress
                    pd = new ProgressDialog(HotspotQRActivity.this);

                    pd.setMessage("Switching ON Hotspot...please wait");
                    pd.setCancelable(false);
                    pd.show();

                    // On O and later, sends the turn-on action, taken from a string resource, as
                    // explicit broadcasts to every matching receiver, and updates the UI at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final Intent turnOnIntent = new Intent(getString(R.string.intent_action_turnon));
                        sendImplicitBroadcast(HotspotQRActivity.this, turnOnIntent);
                        checkonoff = "OFF";
                        callHotspotOn();
                    }
                    else {
                        // Before O, the state flag flips first and OnOfHotspot is asked to switch
                        // the hotspot on. Any exception is only printed, and the UI shows "ON"
                        // after a 2000 ms delay either way.
                        checkonoff="OFF";

                        try {
                            OnOfHotspot.getApConfiguration(HotspotQRActivity.this);
                            OnOfHotspot.configApState(HotspotQRActivity.this,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callHotspotOn();
                            }
                        }, 2000);

                    }


                } else if (checkonoff.equals("OFF")) {

                    //setup new progress
                    pd = new ProgressDialog(HotspotQRActivity.this);

                    pd.setMessage("Switching OFF Hotspot...please wait");
                    pd.setCancelable(false);
                    pd.show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Mirrors the ON branch with the turn-off action. The pre-O path waits
                        // 1000 ms instead of 2000 ms before updating the UI.
                        final Intent turnOffIntent = new Intent(getString(R.string.intent_action_turnoff));
                        sendImplicitBroadcast(HotspotQRActivity.this, turnOffIntent);
                        checkonoff = "ON";
                        callHotspotOff();
                    }

                    else {

                        checkonoff="ON";
                        try {
                            OnOfHotspot.getApConfiguration(HotspotQRActivity.this);
                            OnOfHotspot.configApState(HotspotQRActivity.this,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callHotspotOff();
                            }
                        }, 1000);
                    }

                }
            }});


    }

    private void callHomeActivity() {

        // Starts the home activity with a slide-up transition and finishes this one, so Back does
        // not return here.
        Intent bootoup =new Intent(HotspotQRActivity.this,NewBottomUpActivity.class);
        startActivity(bootoup);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    private void callHotspotOff() {
        // Dismisses the dialog created by the toggle click and switches the icon and both texts to
        // the off state.
        pd.dismiss();
        btn_on_off.setImageResource(R.drawable.ic_hotspot_off);
        txt_switch_state.setText("Switch it to ON");
        img_close.setImageResource(R.drawable.ic_new_close);
        txt_hotspot_status.setText("Your hotspot is OFF");
    }

    private void callHotspotOn() {
        // Dismisses the dialog and shows the on-state icon, the tick image and the status text.
        pd.dismiss();
        btn_on_off.setImageResource(R.drawable.ic_hotspot_on);
        txt_switch_state.setText("Switch it to OFF");
        img_close.setImageResource(R.drawable.ic_new_tick);
        txt_hotspot_status.setText("Your hotspot is ON");
    }

    /**
     * Resolves every receiver that matches the implicit intent and sends each one its own explicit
     * copy, since O no longer delivers most implicit broadcasts to receivers declared in the
     * manifest. If nothing matches, no broadcast is sent.
     */
    private static void sendImplicitBroadcast(Context ctxt, Intent i) {
        PackageManager pm=ctxt.getPackageManager();
        List<ResolveInfo> matches=pm.queryBroadcastReceivers(i, 0);
        for (ResolveInfo resolveInfo : matches) {
            Intent explicit=new Intent(i);
            ComponentName cn=
                    new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name);
            explicit.setComponent(cn);
            ctxt.sendBroadcast(explicit);
        }}


    // Permissions to manage the settings of writing
    public void writePermission() {

        // Only M and later have the per-app "modify system settings" switch. When it is off, the
        // system screen for this package opens and its result returns to onActivityResult with
        // code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {

                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, MY_PERMISSIONS_MANAGE_WRITE_SETTINGS);

            }
        }

    }

    // To manage the location settings
    private void locationsPermission() {

        // The flag is optimistically set true and cleared if the permission is missing. The
        // request is made only when no rationale is due, so after a denial that triggers a
        // rationale, this method asks nothing.
        mLocationPermission=true;
        int locationOne = ContextCompat.checkSelfPermission(HotspotQRActivity.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        if (locationOne != PackageManager.PERMISSION_GRANTED) {

            mLocationPermission=false;
            if (!ActivityCompat
                    .shouldShowRequestPermissionRationale(HotspotQRActivity.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                ActivityCompat
                        .requestPermissions(this,
                                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,},
                                MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the write-settings screen: RESULT_OK marks the setting permission and chains
        // to the location request if that is still missing. Any other result reopens the screen
        // while checkWriteExternalPermission reports false.
        if (requestCode == MY_PERMISSIONS_MANAGE_WRITE_SETTINGS) {

            if (resultCode == Activity.RESULT_OK) {


                mSettingPermission=true;

                if (!mLocationPermission)
                    locationsPermission();


            } else {

                boolean check=checkWriteExternalPermission();
                if(!check)
                    writePermission();
            }

        }

        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {

            if (resultCode == Activity.RESULT_OK) {


                mLocationPermission=true;

                if (!mSettingPermission) {

                    boolean check = checkWriteExternalPermission();
                    if (!check)
                        writePermission();

                }

            } else {
                locationsPermission();
            }

        }

    }

    private boolean checkWriteExternalPermission()
    {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Checks the storage permission through the application context; it returns true only for
        // PERMISSION_GRANTED.
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void updatePermission(){
        // Runs at the start of every createHotspotQRCode call and asks for WRITE_SETTINGS through
        // the runtime dialog only when no rationale is due.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_SETTINGS)) {
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_SETTINGS},
                        MY_PERMISSIONS_REQUEST_WRITE_SETTING);
            }
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null and empty input return false; otherwise the whole string must match the platform's
        // EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void hideKeyboard(Activity activity,View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the view that was tapped.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void callDownloadToLocal(String action) {
        // Writes the current bitmap to <external>/QRCode/<SSID>.png, like the download button,
        // then either shows the save dialog or starts a share.
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

        File direct =
                new File(Environment.getExternalStorageDirectory() + File.separator + "QRCode");

        if (!direct.exists()) {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "QRCode");
            if (!wallpaperDirectory.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }


        if (bitmap != null) {
            String ssidText = ssidInputTxt.getText().toString();
            file = new File(String.valueOf(direct), ssidText + ".png");

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fOut != null) {
                    try {
                        fOut.close();

                        // The "save" action shows the same non-cancellable dialog as the download
                        // button, with Open Folder, Open Image and Cancel.
                        if(action.equals("save")){
                            android.app.AlertDialog.Builder alertaddDialog = new android.app.AlertDialog.Builder(HotspotQRActivity.this);
                            alertaddDialog.setCancelable(false);
                            alertaddDialog.setTitle("Success");
                            alertaddDialog.setMessage("Image Downloaded successfully.");
                            Toast.makeText(getApplicationContext(), "QR image downloaded", Toast.LENGTH_LONG).show();

                            final File myFile1 = file;
                            alertaddDialog.setNeutralButton("Open Folder", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //if want to open folder
                                    openFolder();
                                }
                            });

                            alertaddDialog.setPositiveButton("Open Image", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.content.Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse("file://" + myFile1.getAbsolutePath()), "image/*");
                                        startActivity(intent);
                                    } else {

                                        Intent intentShareFile = new Intent();
                                        intentShareFile.setAction(Intent.ACTION_VIEW);
                                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intentShareFile.setData(FileProvider.getUriForFile(HotspotQRActivity.this, "zalrevio.justtap.provider", myFile1));

                                        startActivity(intentShareFile);

                                    }
                                }
                            });

                            alertaddDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    System.out.println("Image opening Cancelled");
                                }
                            });
                            alertaddDialog.show();
                        }
                        else{
                            String ssidText1 = ssidInputTxt.getText().toString();
                            File myFile = new File(direct + "/" + ssidText1 + ".png");
                            Uri uri = null;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(myFile);
                            } else {
                                uri = FileProvider.getUriForFile(HotspotQRActivity.this, "zalrevio.justtap", myFile);
                            }
                            if(uri!=null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);

                                startActivity(Intent.createChooser(intent, "Share"));
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Something went wrong..!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {



            Toast.makeText(getApplicationContext(), "Create image for download..!",
                    Toast.LENGTH_LONG).show();





        }
    }

    //get androidO SSID and password
    public void getOreoSSID() {
        // Starts a local-only hotspot and waits for the system to report it.
        final WifiManager mManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
             mManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {

                 @Override
                 public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                     // The callback runs on the Handler passed below, which is created on the main
                     // thread, so the views can be set here. It copies the reservation's SSID and
                     // pre-shared key into the form and into h_ssid and h_pwd. onFailed and
                     // onStopped change nothing, so the fields stay as they were.
                     super.onStarted(reservation);
                     mReservation[0] = reservation;
                     ssidInputTxt.setText(mReservation[0].getWifiConfiguration().SSID);
                     qrpasstxtview.setText(mReservation[0].getWifiConfiguration().preSharedKey);
                     h_ssid = mReservation[0].getWifiConfiguration().SSID;
                     h_pwd = mReservation[0].getWifiConfiguration().preSharedKey;
                 }

                 @Override
                 public void onStopped() {
                     super.onStopped();
                 }

                 @Override
                 public void onFailed(int reason) {
                     super.onFailed(reason);
                 }
             }, new Handler());
         }

    }

    //closing the reservation stops the local-only hotspot that getOreoSSID started
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reservation exists only if onStarted ran, hence the null check before closing it.
        if (mReservation[0] != null)
            mReservation[0].close();
    }

    private void getSSIDPASSHotspot(){
        WifiManager wifiManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        else
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Scans the runtime class's declared methods for getWifiApConfiguration and invokes it. If
        // the method is missing, nothing is set and h_ssid and h_pwd stay null. Both branches
        // above fetch the same service.
        final Method[] methods = wifiManager.getClass().getDeclaredMethods();

        for(Method method: methods) {

            if(method.getName().equals("getWifiApConfiguration")){
                try {
                    WifiConfiguration wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
                    //Get the params

                    ssidInputTxt.setText(wifiConfig.SSID);
                    qrpasstxtview.setText(wifiConfig.preSharedKey);
                    h_ssid = wifiConfig.SSID;
                    h_pwd = wifiConfig.preSharedKey;



                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

    }





    private static Key generateKey() throws Exception {
        // Builds a new AES key spec from keyValue on each call; no key is cached.
        Key key = new SecretKeySpec(keyValue, ALGO);
        return key;
    }
    /**
     * Converts the text to bytes with the platform default charset, encrypts it with the fixed
     * key, and Base64-encodes the result. The standard Base64 alphabet has no "-", so
     * createHotspotQRCode can join several of these outputs with "-" without ambiguity.
     */
    public static String encrypt(String Data) throws Exception {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = new BASE64Encoder().encode(encVal);
        return encryptedValue;
    }


    public static boolean setHotspotName(String newName, String Password, Context context, String previousPwd) {

        boolean updateHotspotStatus = true;
        // With no previous key, the method starts from a blank configuration that the reflective
        // read replaces when it succeeds. It then sets the SSID, key, SHARED auth, RSN and WPA
        // protocols and WPA_PSK before writing the configuration back. Only a failed write returns
        // false.
        if (previousPwd==null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration wifiConfig = new WifiConfiguration();
            try {
                Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            //Set the SSID
            wifiConfig.SSID = newName;
            wifiConfig.preSharedKey = Password;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            try {
                Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                method.invoke(wifiManager, wifiConfig);
            } catch (Exception e) {
                Log.e("", e.getMessage());
                updateHotspotStatus = false;
            }
        }
        else{
            // With a previous key, only the SSID and key of the current configuration are
            // replaced. Any failure, including a failed read, returns false.
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                WifiConfiguration wifiConf = (WifiConfiguration) method.invoke(wifiManager);
                wifiConf.SSID = newName;
                wifiConf.preSharedKey = Password;
                Method setConfigMethod = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                setConfigMethod.invoke(wifiManager, wifiConf);


            } catch (Exception e) {
                e.printStackTrace();
                updateHotspotStatus = false;
            }
        }

        // createHotspotQRCode uses this result as its go-ahead flag, so false stops QR generation.
        return updateHotspotStatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qrgenerateBtn:

                // A null verify makes a tap do nothing. Any value other than "Verified" shows a
                // toast instead of generating.
                if (verify!=null ) {


                    if(verify.equals("Verified"))
                      createHotspotQRCode();

                    else{
                        Toast.makeText(getApplicationContext(),"Hotspot SSID and Key, can't be blank..!",
                                Toast.LENGTH_SHORT).show();
                    }

                }
             break;
        }
    }

    public void createHotspotQRCode(){

        // Requests WRITE_SETTINGS without waiting; the code below runs whether or not it is
        // granted.
        updatePermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

            qrSSID = ssidInputTxt.getText().toString();
            qrPasswordTxt = qrpasstxtview.getText().toString();
            gettime = checkUnlimTxt.getText().toString();
            boolean flag=true;

            // Only the first blank field, in the order SSID, key, time, gets an error mark.
            if (qrSSID.equals("")) {
                ssidInputTxt.setError("can't be blank");
                flag = false;
            }
            else if (qrPasswordTxt.equals("")) {
                qrpasstxtview.setError("can't be blank");
                flag = false;
            }
            else if (gettime.equals("")) {
                checkUnlimTxt.setError("can't be blank");
                flag = false;
            }

            if(flag) {
                Calendar c = Calendar.getInstance();
                // The timestamp is taken to the second. For example, SSID "Cafe" at 14:05:09 gives
                // imgName "Cafe-14:05:09", the name of the private file.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                String formattedDate = df.format(c.getTime());


                if (qrSSID.equals("") || qrPasswordTxt.equals("") ||gettime.equals("") ) {
                    Toast.makeText(getApplicationContext(),"Data must be provide..!",
                            Toast.LENGTH_LONG).show();
                }
                else{
                    startNewAnimation();

                    imgName = qrSSID + "-" + formattedDate;
                    try {
                        // The payload is three encrypted parts joined by "-". For example, "Cafe",
                        // "secret123" and "Unlimited" become encrypt("Cafe") + "-" +
                        // encrypt("secret123") + "-" + encrypt("UL").
                        qrInputText = encrypt(qrSSID) + "-" + encrypt(qrPasswordTxt);


                        String checkDefault="UL";
                        if(gettime.equals("Unlimited"))
                            checkDefault=encrypt(checkDefault);
                        else
                            checkDefault=encrypt(gettime);

                        qrInputText=qrInputText+"-"+checkDefault;

                        GenerateClick(qrInputText);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



            }
            else{
                Toast.makeText(getApplicationContext(),"Can't be blank or Something went wrong..!",Toast.LENGTH_SHORT).show();
            }
        }
        else{

        // The pre-O path validates the same three fields and then syncs changes back to the system
        // hotspot before generating.
        qrSSID = ssidInputTxt.getText().toString();
        qrPasswordTxt = qrpasstxtview.getText().toString();
        gettime = checkUnlimTxt.getText().toString();

        boolean flag=true;



        //check inputs blank or not

        if (qrSSID.equals("")) {
           ssidInputTxt.setError("can't be blank");
            flag = false;
        }

      else if (qrPasswordTxt.equals("")) {
        qrpasstxtview.setError("can't be blank");
            flag = false;
        }

      else if (gettime.equals("")) {
        checkUnlimTxt.setError("can't be blank");
            flag = false;
        }

      else{

          // A changed SSID rewrites the configuration. h_pwd is passed as previousPwd, so a null
          // stored key selects setHotspotName's full-configuration branch.
          if (!qrSSID.equals(h_ssid)) {
              //change and update new SSID
              flag = setHotspotName(ssidInputTxt.getText().toString(), qrpasstxtview.getText().toString(),
                      getApplicationContext(),h_pwd);
          }

          else {

              //for verify equal

              if(h_pwd!=null) {
                  // With the same SSID, the configuration is rewritten only when the key differs
                  // from the stored one.
                  if (!h_pwd.equals(qrPasswordTxt)) {
                      //change and update new Pwd
                      flag = setHotspotName(ssidInputTxt.getText().toString(), qrpasstxtview.getText().toString(),
                              getApplicationContext(), h_pwd);
                  }
              }
              else{

                  // A null stored key means there is no key to keep. A dialog offers to open the
                  // system tethering screen, which is launched after the home activity, and
                  // generation is blocked by setting the flag to false.
                  new android.app.AlertDialog.Builder(HotspotQRActivity.this)
                          .setTitle("Open Hotspot tethering Setting")
                          .setMessage("Hotspot tethering is unsecure, so you need to change that setting. After that only able to create QR code.")
                          .setPositiveButton("Open setting", new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  Intent homeActivity = new Intent(HotspotQRActivity.this, NewBottomUpActivity.class);
                                  startActivity(homeActivity);

                                  Intent tetherSettings = new Intent(Intent.ACTION_MAIN, null);
                                  tetherSettings.addCategory(Intent.CATEGORY_LAUNCHER);
                                  // Targets the settings app's tethering activity explicitly by
                                  // package and class. FLAG_ACTIVITY_NEW_TASK starts it in its own
                                  // task.
                                  tetherSettings.setComponent(new ComponentName(SETTINGS_PACKAGE, HOTSPOT_SETTINGS_CLASS));
                                  tetherSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  startActivity(tetherSettings);
                              }
                          })
                  .show();
                  flag = false;
              }
          }

      }


        if (flag) {
            lay_animation.setVisibility(View.VISIBLE);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            String formattedDate = df.format(c.getTime());


            if (qrSSID.equals("") || qrPasswordTxt.equals("") ||gettime.equals("") ) {
                Toast.makeText(getApplicationContext(),"Must be provide data..!",
                        Toast.LENGTH_LONG).show();
            }
            else {
                startNewAnimation();

                imgName = qrSSID + "-" + formattedDate;
                try {
                    qrInputText = encrypt(qrSSID) + "-" + encrypt(qrPasswordTxt);


                    // Same payload format as the O path: "Unlimited" becomes "UL", and any other
                    // time text is encrypted as typed.
                    String checkDefault = "UL";
                    if (!gettime.equals("Unlimited"))
                        checkDefault = gettime;
                    checkDefault = encrypt(checkDefault);
                    qrInputText = qrInputText + "-" + checkDefault;
                    GenerateClick(qrInputText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        else{

            // After a failed check, this re-marks and focuses a blank SSID or key. A blank time, a
            // failed setHotspotName, or the open-hotspot dialog leave no further message here.
            if (qrSSID.equals("")) {
                ssidInputTxt.setError("can't be blank");
                ssidInputTxt.requestFocus();
            }
            else if (qrPasswordTxt.equals("")) {
                qrpasstxtview.setError("can't be blank");
                qrpasstxtview.requestFocus();
            }
        }


    }

    }


    //for start/stop animation
    private void startNewAnimation() {
        // Shows the progress animation and blocks a second tap on the create layout.
        lay_animation.setVisibility(View.VISIBLE);

        //for not clic and fill during animation
        lay_createqr.setEnabled(false);

        //not display clear ssid button
        clearSsid.setVisibility(View.GONE);

        //make edit text unfocusale
        ssidInputTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
                return false;
            }
        });

        qrpasstxtview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
                return false;
            }
        });
    }


    //Generate qr code here
    public void GenerateClick(String input) {
        try {

            WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);


            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Sizes the QR to three quarters of the screen's smaller side. For example, a
            // 1080×2160 display gives 1080·3/4 = 810 px for both sides.
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            // Level H lets about 30 % of the symbol be recovered, which leaves room for the logo
            // painted over its centre.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            CreateQRCode(input, "UTF-8", hintMap, smallerDimension, smallerDimension);
        } catch (Exception e) {
            Log.e("QrGenerate", e.getMessage());
        }
    }

    public void CreateQRCode(String contentsToEncode, String encoding, Map<EncodeHintType, Object> hints, int imgHeight, int imgWidth) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The text is round-tripped through the given charset before encoding; the encoding
            // argument is used only for this round trip.
            contentsToEncode = new String(contentsToEncode.getBytes(encoding), encoding);
            BitMatrix bitMatrix = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, imgWidth, imgHeight, hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();


            // Fills the pixel array row by row at row·width + column. The outer index runs over
            // rows and the inner over columns, so get(column, row) matches setPixels' layout.
            int[] pixels = new int[width * height];
            int blackQr = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

            for (int iX = 0; iX < height; iX++) {
                int offSet = iX * width;
                for (int iY = 0; iY < width; iY++) {
                    pixels[offSet + iY] = bitMatrix.get(iY, iX) ? blackQr : Color.WHITE;
                }
            }

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

            Bitmap sub = BitmapFactory.decodeResource(getResources(), R.drawable.ic_new_logo);

            // The logo is forced to 80×80 pixels regardless of screen density, then centred on the
            // QR.
            sub = getResizedBitmap(sub, 80, 80);
            bitmap = mergeBitmaps(sub, bmp);


            // The returned drawable is not kept. The caption still lands in bitmap because the
            // canvas inside writeTextOnDrawable draws directly on it.
            writeTextOnDrawable(bitmap,qrSSID);




            // Writes the PNG to private storage and records the history entry before the success
            // panel appears.
            saveImageToLocal(imgName,bitmap);

            addMyHisData(qrSSID,qrPasswordTxt,imgName,gettime,checkQr);

            // After 2000 ms the animation hides and the success panel slides up from the bottom.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    lay_animation.setVisibility(View.GONE);
                    final Animation animation = AnimationUtils.loadAnimation(HotspotQRActivity.this, R.anim.bottom_up);

                    lay_success.setVisibility(View.VISIBLE);
                    lay_success.startAnimation(animation);
                }
            }, 2000);

        } catch (Exception ez) {
            Log.e("QrGenerate", ez.getMessage());
        }
    }


    public Bitmap getResizedBitmap(Bitmap b, int newWidth, int newHeight) {
        int width = b.getWidth();
        int height = b.getHeight();

        Matrix matrix = new Matrix();
        // Scales each axis on its own, so a 192×192 source scaled to 80 gives about 0.417 on both
        // axes. The source is recycled, so callers must not use b afterwards.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, false);
        b.recycle();
        return resizedBitmap;
    }


    public Bitmap mergeBitmaps(Bitmap over, Bitmap under) {
        // Creates a new bitmap with the size and config of under, draws under at the origin, and
        // centres over. For example, an 80 px logo on an 810 px code lands at offset (810−80)/2 =
        // 365.
        Bitmap result = Bitmap.createBitmap(under.getWidth(), under.getHeight(), under.getConfig());
        Canvas canvas = new Canvas(result);
        int width, height;
        height = canvas.getHeight();
        width = canvas.getWidth();
        canvas.drawBitmap(under, new Matrix(), null);
        canvas.drawBitmap(over, ((width - over.getWidth()) / 2), ((height - over.getHeight()) / 2), null);

        return result;
    }

    private BitmapDrawable writeTextOnDrawable(Bitmap qrCodeBitmap, String qrSSID) {

        // The caption is centre-aligned black bold text at 12 dp. If its measured width reaches
        // the canvas width minus 4 px, it drops to 7 dp.
        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(HotspotQRActivity.this, 12));

        Rect textRect = new Rect();
        paint.getTextBounds(qrSSID, 0, qrSSID.length(), textRect);

        Canvas canvas = new Canvas(qrCodeBitmap);



        //If the text is bigger than the canvas , reduce the font size
        if(textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
            paint.setTextSize(convertToPixels(HotspotQRActivity.this, 7));
        // With centre alignment, x is the centre point shifted 2 px left, and the baseline sits 12
        // px above the bottom edge of the image.
        canvas.drawText(qrSSID, (canvas.getWidth() /2)-2, canvas.getHeight() - 12, paint);

        return new BitmapDrawable(getResources(), qrCodeBitmap);
    }

    //Convert dp to pixels
    public static int convertToPixels(Context context, int nDP) {
        // Multiplies dp by the display density and adds 0.5 so the int cast rounds. For example,
        // 12 dp at density 2.625 gives 31.5 + 0.5 → 32 px.
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }



    //save file to local device
    public void saveImageToLocal(String filename, Bitmap bitmap) {
        try {
            // Writes to the app's private files directory under the given name. Writing the same
            // name again overwrites the file.
            FileOutputStream outputStream = getApplicationContext().openFileOutput(filename, MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();


        } catch (FileNotFoundException e) {
            Log.d(TAG, "file not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "io exception");
            e.printStackTrace();
        }
    }







    //save mydata details in sharedpeferences
    private void addMyHisData(String ssid,String pwd,String filename,String timing,String checkQR) {

        // Parses the stored JSON as a list of history entries. A parse error, or a null result,
        // leads to the else branch, which saves a list holding only the new entry in place of
        // whatever was stored.
        List<ClassUserHistory> myHisList = null;
        try {
            Gson gsonList = new Gson();
            Type type = new TypeToken<List<ClassUserHistory>>() {
            }.getType();
            myHisList = gsonList.fromJson(storeHistory.getHistoryList(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        newHisList.clear();
        if (myHisList != null) {
            // Each call appends one entry with no duplicate check. Generating a QR and then
            // sending it by e-mail therefore stores two entries for the same image.
            ClassUserHistory classUserHistory = new ClassUserHistory();
            classUserHistory.setSsid(ssid);
            classUserHistory.setPassword(pwd);
            classUserHistory.setImagename(filename);
            classUserHistory.setTiming(timing);
            classUserHistory.setCheckQr(checkQR);
            myHisList.add(classUserHistory);
            String json = gson.toJson(myHisList);
            storeHistory.putHistoryList(json);


        } else {

            ClassUserHistory classUserHistory = new ClassUserHistory();
            classUserHistory.setSsid(ssid);
            classUserHistory.setPassword(pwd);
            classUserHistory.setImagename(filename);
            classUserHistory.setTiming(timing);
            classUserHistory.setCheckQr(checkQR);

            newHisList.add(classUserHistory);
            String json = gson.toJson(newHisList);
            storeHistory.putHistoryList(json);
        }



    }


    public void openFolder(){

        // Builds a plain path URI with the "resource/folder" type and opens it through a chooser.
        // Both branches start the same chooser.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/QRCode/");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "resource/folder");
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
            startActivity(Intent.createChooser(intent, "Open folder"));
        } else {
            startActivity(Intent.createChooser(intent, "Open folder"));
        }
    }



    /**
     * Request code used for every storage-permission request made by askForPermission.
     */
    private final static Integer WRITE_EXST = 1;

    private void askForPermission(String permission, Integer requestCode) {
        // Requests the permission only when it is not granted, the same way whether or not a
        // rationale is due. The answer is not awaited.
        if (ContextCompat.checkSelfPermission(HotspotQRActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(HotspotQRActivity.this, permission)) {
                ActivityCompat.requestPermissions(HotspotQRActivity.this, new String[]{permission}, requestCode);
            }
            else {
                ActivityCompat.requestPermissions(HotspotQRActivity.this, new String[]{permission}, requestCode);
             }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through callHomeActivity, so it always opens the home activity and finishes
        // this screen.
        callHomeActivity();
    }



    /**
     * Package and activity class of the platform settings app's tethering screen, used as the
     * explicit component in the open-hotspot dialog.
     */
    public static final String HOTSPOT_SETTINGS_CLASS = "com.android.settings.TetherSettings";
     public static final String SETTINGS_PACKAGE = "com.android.settings";


}
