/*
 * Drives the home screen: a bottom sheet whose drag position swaps a compact settings view for a
 * full setup list, a slide-in navigation panel with about, support and social links, and buttons
 * that open the connect, QR, hotspot, NFC and history screens. Whether the panel is open is held
 * in the string field navigation, which the menu button, overlay taps, swipes and the back key
 * consult before calling openNavigation or closeNavigation. Every touch passes through
 * dispatchTouchEvent to a gesture filter that calls back onSwipe, so swipes work over any child
 * view. Feature launches finish this activity after starting the next one. An intent extra "from"
 * equal to "config" opens the sheet already expanded.
 */
package zalrevio.justtap;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalrevio.justtap.HotspotQR.HotspotQRActivity;
import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.QRGenerator.QRGeneraterActivity;
import zalrevio.justtap.Utils.SimpleGestureFilter;

/**
 * Implements the gesture listener so the SimpleGestureFilter built in onCreate can call onSwipe
 * and onDoubleTap on this activity.
 */
public class NewBottomUpActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {


    /**
     * Both lay_connect_wifi and lay_connect lead to callConnectOption; lay_setting only expands
     * the bottom sheet.
     */
    FloatingActionButton lay_connect_wifi, lay_setting, lay_connect;
    RelativeLayout lay_main_settings;
    ImageView btn_menu;
    LinearLayout bottom_sheet;
    BottomSheetBehavior sheetBehavior;

    /**
     * Rows of the setup list, visible only while lay_setup_setting is shown, that is, when the
     * sheet is expanded.
     */
    RelativeLayout lay_setup_setting, lay_setqr_wifi, lay_write_nfc, lay_qr_hotspot, lay_pre_configlist;

    NavigationView lay_navigation;
    /**
     * Read by getFacebookPageURL to build either an app link or the plain web address.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    public static String FACEBOOK_PAGE_ID = "examplepage";
    RelativeLayout lay_top, lay_outer;

    private NfcAdapter mNfcAdapter;
    AlertDialog alertaddDialog;

    RelativeLayout lay_aboutus, lay_suppotus, lay_facebook, lay_linkedin, lay_playstore;
    TextView txt_version;

    /**
     * Armed when the sheet drops below offset 0.2 and cleared when it rises above 0.9, so the
     * reveal animation plays once per collapse-then-expand cycle rather than on every slide event.
     */
    boolean revael = false;
    /**
     * Holds "opened" or "closed"; only openNavigation and closeNavigation assign it, and every
     * reader compares it with equals.
     */
    String navigation = "closed";

    CoordinatorLayout coordinatelayout;
    RelativeLayout revael_lay;
    NestedScrollView scrollView;
    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bottom_up);

        // getDefaultAdapter returns null on devices without NFC hardware; the NFC button and
        // onPause both test for that null.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);


        lay_connect_wifi = (FloatingActionButton) findViewById(R.id.lay_connect_wifi);
        lay_setting = (FloatingActionButton) findViewById(R.id.lay_setting);
        lay_connect = (FloatingActionButton) findViewById(R.id.lay_connect);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        bottom_sheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        lay_main_settings = (RelativeLayout) findViewById(R.id.lay_main_settings);
        lay_outer = (RelativeLayout) findViewById(R.id.lay_outer);
        revael_lay = (RelativeLayout) findViewById(R.id.revael_lay);

        lay_setup_setting = (RelativeLayout) findViewById(R.id.lay_setup_setting);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        coordinatelayout = (CoordinatorLayout) findViewById(R.id.coordinatelayout);

        // BottomSheetBehavior.from throws IllegalArgumentException unless bottom_sheet is a direct
        // child of a CoordinatorLayout that carries a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);

        lay_setqr_wifi = (RelativeLayout) findViewById(R.id.lay_setqr_wifi);
        lay_write_nfc = (RelativeLayout) findViewById(R.id.lay_write_nfc);
        lay_qr_hotspot = (RelativeLayout) findViewById(R.id.lay_qr_hotspot);
        lay_pre_configlist = (RelativeLayout) findViewById(R.id.lay_pre_configlist);

        lay_navigation = (NavigationView) findViewById(R.id.lay_navigation);
        lay_aboutus = (RelativeLayout) findViewById(R.id.lay_aboutus);
        lay_suppotus = (RelativeLayout) findViewById(R.id.lay_suppotus);
        lay_facebook = (RelativeLayout) findViewById(R.id.lay_facebook);
        lay_linkedin = (RelativeLayout) findViewById(R.id.lay_linkedin);
        lay_playstore = (RelativeLayout) findViewById(R.id.lay_playstore);

        lay_top = (RelativeLayout) findViewById(R.id.lay_top);

        txt_version = (TextView) findViewById(R.id.txt_version);

        detector = new SimpleGestureFilter(this, this);


        // nav stays null when the launching intent has no extras or no "from" key; it is acted on
        // only at the end of onCreate, after the sheet callback is installed.
        String nav = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nav = extras.getString("from", null);
        }


        // If the package lookup fails, the stack trace is printed and txt_version keeps whatever
        // text the layout gives it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_version.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        lay_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.examplecorp.example"));
                startActivity(intent);
            }
        });


        // Taps on the background close the panel only while it is open; when closed they do
        // nothing.
        coordinatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigation.equals("opened")) {
                    closeNavigation();
                }
            }
        });

        lay_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigation.equals("opened")) {
                    closeNavigation();
                }
            }
        });


        lay_suppotus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the choices to email apps, and
                // createChooser shows the picker on every tap instead of using a remembered
                // default.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@examplecorp.example"));

                email.putExtra(Intent.EXTRA_SUBJECT, "Justtap WiFi - Need your support");


                startActivity(Intent.createChooser(email, "Send Email"));
            }
        });

        lay_outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the overlay first means further taps on it are ignored until
                // openNavigation enables it again.
                lay_outer.setEnabled(false);
                closeNavigation();
            }
        });

        lay_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getFacebookPageURL chooses between an app deep link and the web page depending
                // on whether the app is installed.
                intent.setData(Uri.parse(getFacebookPageURL(NewBottomUpActivity.this)));
                startActivity(intent);
            }
        });

        lay_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the LinkedIn app scheme first; the same intent object is reused for the
                // web fallback below.
                String urlllink = "linkedin://" + "examplecorp";
                Intent intentt = new Intent(Intent.ACTION_VIEW);
                intentt.setData(Uri.parse(urlllink));
                // Fall back to the web page when no app handles the linkedin:// scheme
                if (getPackageManager().queryIntentActivities(intentt, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                {
                    intentt.setData(Uri.parse("http://www.linkedin.com/company/" + "examplecorp"));
                    startActivity(intentt);
                } else
                    // Normal Flow
                    startActivity(intentt);

            }
        });

        lay_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain https store link, so either the store app or a browser can handle it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.wifiapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });


        lay_connect_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callConnectOption();
            }
        });

        lay_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callConnectOption();
            }
        });

        lay_setqr_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each feature launcher starts its screen, replaces the default transition with
                // the slide-up pair, and finishes this activity so back from the new screen does
                // not return here.
                startActivity(new Intent(getApplicationContext(), QRGeneraterActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            }
        });

        lay_write_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an NFC adapter the writer screen is not opened; a non-cancelable notice
                // dialog is shown instead.
                if (mNfcAdapter != null) {
                    startActivity(new Intent(getApplicationContext(), NFCWriterActivity.class));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                } else {
                    callNotFoundPopup();
                }
            }
        });

        lay_qr_hotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), HotspotQRActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            }
        });


        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu button toggles the panel based on the navigation field.
                if (navigation.equals("opened")) {
                    closeNavigation();
                } else {
                    openNavigation();
                }
            }
        });


        lay_pre_configlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), UserHistoryActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            }
        });

        lay_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the sheet state is changed here; onSlide swaps the visible views once the
                // offset passes 0.8.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Each branch only logs the new state; no layout change depends on onStateChanged.
                switch (i) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        System.out.println("State STATE_HIDDEN");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING: {
                        System.out.println("State STATE_EXPANDED");
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        System.out.println("State STATE_COLLAPSED");
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        System.out.println("State STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        System.out.println("State settling");
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded.
                System.out.println("onSlide  -- 0.0 to 1.0 " + slideOffset);


                // The 0.8 and 0.2 thresholds leave a middle band where neither view is forced, so
                // whichever was last shown stays: dragging from 0.85 down to 0.5 keeps the setup
                // list, and rising from 0.1 to 0.5 keeps the main settings.
                if (slideOffset > 0.8) {
                    lay_main_settings.setVisibility(View.GONE);
                    lay_setup_setting.setVisibility(View.VISIBLE);
                    // Between 0.8 and 0.9 the later check sets white again in the same call, so
                    // the blue background only remains once the offset is above 0.9.
                    bottom_sheet.setBackgroundColor(getResources().getColor(R.color.mediumblue));
                } else if (slideOffset < 0.2) {
                    revael = true;
                    lay_main_settings.setVisibility(View.VISIBLE);
                    lay_setup_setting.setVisibility(View.GONE);
                    bottom_sheet.setBackgroundColor(getResources().getColor(R.color.white));

                    // Scrolls the setup list back to scrollView's top offset whenever the sheet is
                    // nearly collapsed, so the next expand starts from there.
                    scrollView.scrollTo(0, scrollView.getTop());


                }

                if (slideOffset < 0.9) {
                    bottom_sheet.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // Fires only if the sheet passed below 0.2 since the last reveal; clearing revael
                // stops repeated starts while the offset hovers above 0.9.
                if (slideOffset > 0.9 && revael) {
                    callRevaelAnimation();
                    revael = false;
                }


            }
        });


        // Swaps the views directly rather than relying on onSlide offsets during this startup
        // expand.
        if (nav != null) {
            if (nav.equals("config")) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                lay_main_settings.setVisibility(View.GONE);
                lay_setup_setting.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Skipped on devices without NFC, where mNfcAdapter is null.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * The dialog is non-cancelable, so only continueBtn closes it; alertaddDialog is assigned
     * before show, and the click listener reads that field when clicked, so it dismisses this
     * dialog instance.
     */
    private void callNotFoundPopup() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.show_nfc_notfound, null);
        dialogView.setBackgroundColor(Color.TRANSPARENT);

        AlertDialog.Builder alertaddadBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        alertaddadBuilder.setView(dialogView);
        alertaddadBuilder.setCancelable(false);


        RelativeLayout continueBtn = (RelativeLayout) dialogView.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Try again clicked");
                alertaddDialog.dismiss();
            }
        });


        alertaddDialog = alertaddadBuilder.create();

        alertaddDialog.show();
    }

    /**
     * When the Facebook app is missing, getPackageInfo throws NameNotFoundException and the web
     * URL is returned; with the app installed, a versionCode at or above the threshold gets a
     * facewebmodal link wrapping the page URL, and a lower one gets a page-ID link.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The detector sees every event before child views do, and the activity returns super's
        // result so normal click and scroll handling is unchanged.
        return super.dispatchTouchEvent(me);
    }


    /**
     * Shared by both connect buttons: opens the connect screen with the slide-up transition and
     * finishes this activity.
     */
    private void callConnectOption() {
        startActivity(new Intent(getApplicationContext(), NewConnectWifiOption.class));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Reveals revael_lay from the centre of the bottom sheet out to a radius of the sheet's larger
     * side; for a sheet 1080 wide and 800 high at left 0, top 1000, cx is 540, cy is 1400 and
     * finalRadius is 1080. Below Lollipop no animation runs.
     */
    public void callRevaelAnimation() {

        int cx = (bottom_sheet.getLeft() + bottom_sheet.getRight()) / 2;
        int cy = (bottom_sheet.getTop() + bottom_sheet.getBottom()) / 2;
        int finalRadius = Math.max(bottom_sheet.getWidth(), bottom_sheet.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(revael_lay, cx, cy, 0, finalRadius);
            anim.start();
        }
    }


    /**
     * Double taps are reported by the filter but need no action here.
     */
    @Override
    public void onDoubleTap() {

    }

    /**
     * A right swipe opens the panel only if it is closed, a left swipe closes it only if it is
     * open, and an up swipe expands the sheet and shows the setup list directly.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // Only right, left and up swipes are handled; any other direction is ignored.
            case SimpleGestureFilter.SWIPE_RIGHT:
                if (navigation.equals("closed")) {
                    openNavigation();
                }
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                if (navigation.equals("opened")) {
                    closeNavigation();
                }


                break;
            case SimpleGestureFilter.SWIPE_UP:
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                lay_main_settings.setVisibility(View.GONE);
                lay_setup_setting.setVisibility(View.VISIBLE);

                break;


        }
    }


    /**
     * Makes the panel and the full-screen overlay visible, plays the left_slide animation, marks
     * the state opened, and re-enables the overlay that lay_outer's click handler disabled.
     */
    private void openNavigation() {

        lay_navigation.setVisibility(View.VISIBLE);
        lay_outer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(NewBottomUpActivity.this, R.anim.left_slide);
        lay_navigation.startAnimation(animation);
        navigation = "opened";
        lay_outer.setEnabled(true);

    }


    /**
     * Hides the overlay and panel, plays right_slide on the panel, and marks the state closed; it
     * can be called when already closed, and the callers above check navigation first.
     */
    private void closeNavigation() {
        lay_outer.setVisibility(View.GONE);
        lay_navigation.setVisibility(View.GONE);
        Animation animationout = AnimationUtils.loadAnimation(NewBottomUpActivity.this, R.anim.right_slide);
        lay_navigation.startAnimation(animationout);
        navigation = "closed";
    }


    @Override
    public void onBackPressed() {
        // Uses the panel's actual visibility, not the navigation field; isShown is also false when
        // an ancestor view is hidden.
        if (lay_navigation.isShown()) {
            closeNavigation();
        } else {
            // finishAffinity, available from API 16, closes every activity of this task affinity
            // below this one as well; older versions only finish this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
        }
    }

}
