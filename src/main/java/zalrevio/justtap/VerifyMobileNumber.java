/*
 * Registers a user by sending a username, email and mobile number as a JSON body in a Volley PUT
 * request to REGISTER_URL. The values come either from the form, after a connectivity check and
 * field validation, or from a Google sign-in account. Both paths fill user, emailstr and mobnumber
 * and then call savephonedata. On the exact success reply the activity marks the "login"
 * preferences as verified, picks the next screen from the qr_gen extra read in onCreate, and
 * finishes itself. Any other reply, or a network error, dismisses the progress dialog and shows
 * the failure popup.
 */
package zalrevio.justtap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import zalrevio.justtap.NfCWriter.NFCWriterActivity;
import zalrevio.justtap.QRGenerator.QRGeneraterActivity;

/**
 * Serves as the click listener for the Google sign-in button and as the connection-failure
 * listener that enableAutoManage reports to.
 */
public class VerifyMobileNumber extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Opened in onCreate as the private "login" file, and written only after the server returns
     * the success string.
     */
    public SharedPreferences mobileNumVerSharedPref;
    SharedPreferences.Editor editor;
    RelativeLayout centerlayout, contentview_login;
    TextView or_txt;
    EditText mobilenum, emailid, username;
    AlertDialog alertaddDialog;
    Typeface custom_font;
    RequestQueue requestQueue;
    Button verifyNumber;
    /**
     * user, emailstr and mobnumber are read by savephonedata and must be set before it runs.
     * qrSSID, qrPasswordTxt and gettime come from the launching intent and are passed unchanged to
     * the QR and NFC screens. phoneobj holds the serialized JSON that getBody sends.
     */
    String mobnumber, user, emailstr, qrPasswordTxt, qrSSID, gettime, phoneobj;
    ProgressDialog pd;
    /**
     * Chooses the screen shown after a successful registration. It stays null when the intent has
     * no extras or no "qr_gen" key, and success then opens NewBottomUpActivity at once.
     */
    String qr_gen;
    SignInButton sign_in_button;
    public static String REGISTER_URL = "https://verify-api.example/prod/register";

    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * results.
     */
    private int RC_SIGN_IN = 100;
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        mobileNumVerSharedPref = getSharedPreferences("login", MODE_PRIVATE);

        //Initialisation
        verifyNumber = (Button) findViewById(R.id.verifyNumber);
        sign_in_button = (SignInButton) findViewById(R.id.sign_in_button);
        mobilenum = (EditText) findViewById(R.id.mobilenum);
        emailid = (EditText) findViewById(R.id.emailid);
        username = (EditText) findViewById(R.id.username);
        or_txt = (TextView) findViewById(R.id.or_txt);

        contentview_login = (RelativeLayout) findViewById(R.id.contentview_login);
        centerlayout = (RelativeLayout) findViewById(R.id.centerlayout_login);

        //Assign Typefaces
        custom_font = Typeface.createFromAsset(getAssets(), "roboto.ttf");
        mobilenum.setTypeface(custom_font);
        emailid.setTypeface(custom_font);
        username.setTypeface(custom_font);
        or_txt.setTypeface(custom_font);

        // For "hotspot" only the flag is kept. For any other non-null value the three Wi-Fi extras
        // are read too, each defaulting to null when absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qr_gen = bundle.getString("qr_gen", null);
            if (qr_gen != null) {
                if (qr_gen.equals("hotspot")) {
                    System.out.println("Hotspot found");
                } else {
                    qrSSID = bundle.getString("qrSSID", null);
                    qrPasswordTxt = bundle.getString("qrPasswordTxt", null);
                    gettime = bundle.getString("gettime", null);
                }
            }
        }

        // Runs on every layout pass, so the keyboard check is redone whenever the visible window
        // area changes.
        contentview_login.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        contentview_login.getWindowVisibleDisplayFrame(r);
                        int screenHeight = contentview_login.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        // The keyboard counts as open when it takes more than 15% of the root
                        // height. For example, with a screen height of 2000 and r.bottom of 1200,
                        // keypadHeight is 800, which is above 300, so centerlayout is hidden. With
                        // r.bottom of 1950 the difference is 50 and the layout is shown.
                        if (keypadHeight > screenHeight * 0.15) {
                            // keyboard is opened
                            centerlayout.setVisibility(View.GONE);

                        } else {
                            // keyboard is closed
                            centerlayout.setVisibility(View.VISIBLE);
                        }
                    }
                });


        // requestEmail is needed for acct.getEmail() in handleSignInResult to return the address
        // used as emailstr.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestEmail().
                build();
        sign_in_button.setSize(SignInButton.SIZE_WIDE);
        sign_in_button.setScopes(gso.getScopeArray());
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).
                enableAutoManage(this, this).
                addApi(Auth.GOOGLE_SIGN_IN_API, gso).
                build();
        sign_in_button.setOnClickListener(this);

        // Makes the field focusable on touch. Returning false lets the EditText still handle the
        // event, so it places the cursor and opens the keyboard.
        mobilenum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        emailid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;

            }
        });


        username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        verifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read again on each click, so later edits are picked up.
                user = username.getText().toString();
                mobnumber = mobilenum.getText().toString();
                emailstr = emailid.getText().toString();
                // Checks run in order: connectivity, username, email, then mobile. Only the first
                // failing check sets an error and focus, so one click shows at most one error.
                if (isNetworkAvailable()) {
                    if (user.length() == 0) {
                        username.setError("Username can't be blank..!");
                        username.requestFocus();
                    } else if (user.length() < 3) {
                        username.setError("atleast more than 3 digits..!");
                        username.requestFocus();
                    } else if (!emailstr.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(emailstr).matches()) {

                        // The mobile number is only checked for being non-empty. Its digits and
                        // length are not validated.
                        if (mobnumber.length() == 0) {
                            mobilenum.setError("Mobile number can't be blank..!");
                            mobilenum.requestFocus();
                        } else {
                            // Hides the keyboard before savephonedata puts up the progress dialog.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            savephonedata();
                        }
                    } else {
                        emailid.setError("enter a valid email address");
                        emailid.requestFocus();
                    }
                } else {
                    // Offline case: inflates the same failure layout as callPopupSad but replaces
                    // the headline and message text with a no-connection notice.
                    LayoutInflater inflater = LayoutInflater.from(VerifyMobileNumber.this);
                    View subview = inflater.inflate(R.layout.showcustomsad, null);
                    subview.setBackgroundColor(Color.TRANSPARENT);
                    AlertDialog.Builder builder = new AlertDialog.Builder(VerifyMobileNumber.this, R.style.NewDialog);
                    builder.setView(subview);
                    builder.setCancelable(false);
                    RelativeLayout try_again = (RelativeLayout) subview.findViewById(R.id.continueBtn);
                    TextView success = (TextView) subview.findViewById(R.id.success);
                    TextView congrats = (TextView) subview.findViewById(R.id.congrats);
                    TextView message = (TextView) subview.findViewById(R.id.message);
                    congrats.setText("No Internet connection..!");
                    message.setText("Please check your internet connection..!");
                    success.setTypeface(custom_font);
                    congrats.setTypeface(custom_font);
                    message.setTypeface(custom_font);
                    // The click handler reads the alertaddDialog field, which is assigned below
                    // before the dialog is shown and can be tapped.
                    try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertaddDialog.dismiss();
                        }
                    });
                    alertaddDialog = builder.create();
                    alertaddDialog.show();

                }
            }
        });
    }

    /**
     * Shows a progress dialog that touches outside cannot cancel, builds the JSON body, and
     * enqueues the PUT request. Every response and error path below dismisses pd, either at once
     * or after the navigation delay.
     */
    private void savephonedata() {
        pd = new ProgressDialog(VerifyMobileNumber.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Loading...Please wait");
        pd.show();

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("username", user);
            jsonBody.put("emailid", emailstr);
            jsonBody.put("mobilenumber", mobnumber);
            // The JSON is kept in a field because the anonymous request's getBody reads it when
            // Volley sends the request, not when it is built.
            phoneobj = jsonBody.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The first call creates the request queue, and later calls reuse it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(VerifyMobileNumber.this);
        StringRequest sr = new StringRequest(Request.Method.PUT,REGISTER_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                 Log.d("Response", response);
                // Success requires the reply to match exactly, including the surrounding double
                // quotes. Any other body, even with a 2xx status, is handled as a failure and
                // shows the sad popup.
                if (response.equals("\"Successfully done!!\"")) {
                    Toast.makeText(getApplicationContext(), "Successfully updated", Toast.LENGTH_LONG).show();

                    // apply stores "verify"="Verified" and "first"="true" asynchronously, before
                    // the screen changes.
                    editor = mobileNumVerSharedPref.edit();
                    editor.putString("verify", "Verified");
                    editor.putString("first", "true");
                    editor.apply();
                    // Each case keeps the progress dialog up for 1200 ms, then dismisses it and
                    // leaves. Without the later finish() calls, this screen would stay on the back
                    // stack.
                    if (qr_gen != null) {
                        switch (qr_gen) {

                            case "qr_gen":
                                //After a short delay go to next activity
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        // Forwards the Wi-Fi details that onCreate read, since
                                        // those are loaded for every qr_gen value except
                                        // "hotspot".
                                        Intent in = new Intent(VerifyMobileNumber.this, QRGeneraterActivity.class);
                                        in.putExtra("qr_gen", qr_gen);
                                        in.putExtra("qrPasswordTxt", qrPasswordTxt);
                                        in.putExtra("qrSSID", qrSSID);
                                        in.putExtra("gettime", gettime);
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);
                                break;

                            case "nfc_write":
                                //After a short delay go to next activity
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        Intent in = new Intent(VerifyMobileNumber.this, NFCWriterActivity.class);
                                        in.putExtra("qr_gen", qr_gen);
                                        in.putExtra("qrPasswordTxt", qrPasswordTxt);
                                        in.putExtra("qrSSID", qrSSID);
                                        in.putExtra("gettime", gettime);
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);
                                break;

                            // For "hotspot" no new screen is started. Finishing simply returns to
                            // the activity that launched this one.
                            case "hotspot":
                                //After a short delay close this screen
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);
                                break;
                            // The QR_Read and NFC_read targets get no extras.
                            case "QR_Read":

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        Intent in = new Intent(VerifyMobileNumber.this, Qr_Reader_Activity.class);
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);

                                break;

                            case "NFC_read":

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        Intent in = new Intent(VerifyMobileNumber.this, NewBottomUpActivity.class);
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);
                                break;

                            // Any unrecognized qr_gen value goes to NewBottomUpActivity, the same
                            // as NFC_read.
                            default:

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        Intent in = new Intent(VerifyMobileNumber.this, NewBottomUpActivity.class);
                                        startActivity(in);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    }
                                }, 1200);
                                break;
                        }

                    } else {
                        // With no qr_gen there is no delay: the dialog closes and
                        // NewBottomUpActivity opens immediately.
                        pd.dismiss();
                        Intent in = new Intent(VerifyMobileNumber.this, NewBottomUpActivity.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        finish();
                    }
                } else {
                    pd.dismiss();
                    callPopupSad();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs when Volley reports an error, after any retries from the policy below.
                Log.d("Error.Response", error.toString());
                 pd.dismiss();

                callPopupSad();
            }

        }) {
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                // Sends the JSON string encoded with the platform default charset, as returned by
                // String.getBytes().
                return phoneobj.getBytes();
            }
        };

        // Allows 60000 ms per attempt, with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers the response and error callbacks on the main thread, so the UI calls
        // inside them run there.
        requestQueue.add(sr);
    }

    /**
     * Shows the failure layout with its default texts, only restyled. It replaces the
     * alertaddDialog field, so the close button dismisses the dialog created most recently.
     */
    public void callPopupSad() {
        //Show failure popup
        LayoutInflater inflater = LayoutInflater.from(VerifyMobileNumber.this);
        View subview = inflater.inflate(R.layout.showcustomsad, null);
        subview.setBackgroundColor(Color.TRANSPARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyMobileNumber.this, R.style.NewDialog);
        builder.setView(subview);
        builder.setCancelable(false);
        RelativeLayout try_again = (RelativeLayout) subview.findViewById(R.id.continueBtn);
        TextView success = (TextView) subview.findViewById(R.id.success);
        TextView congrats = (TextView) subview.findViewById(R.id.congrats);
        TextView message = (TextView) subview.findViewById(R.id.message);
        success.setTypeface(custom_font);
        congrats.setTypeface(custom_font);
        message.setTypeface(custom_font);
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertaddDialog.dismiss();
            }
        });
        alertaddDialog = builder.create();
        alertaddDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the Google sign-in button is routed here. The verify button has its own anonymous
        // listener.
        if (v == sign_in_button) {
            signIn();
        }
    }

    private void signIn() {
        // Opens the Google account chooser. Its result arrives in onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes get only the superclass handling.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success the account's email, id and display name take the place of the form values, with
     * the Google id sent as the mobile number. This path skips the connectivity check and field
     * validation. A null account does nothing, and a failed sign-in only shows a toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                emailstr = acct.getEmail();
                mobnumber = acct.getId();
                user = acct.getDisplayName();
                savephonedata();
            }
        } else {
            Toast.makeText(VerifyMobileNumber.this, "Sorry..! Authentication failed..!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns false when there is no active network, or when the active one is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Called by the auto-managed client when a connection cannot be resolved. No action is taken.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
