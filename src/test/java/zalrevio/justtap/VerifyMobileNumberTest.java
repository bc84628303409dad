package zalrevio.justtap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import registerserver.RegisterServer;
import zalrevio.justtap.QRGenerator.QRGeneraterActivity;

/**
 * Registration (VerifyMobileNumber) against the register server's stand-in on 127.0.0.1.
 * Run alone with: mvn -q test -Dtest=VerifyMobileNumberTest
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMobileNumberTest {

    /**
     * Created fresh for every test, so registered starts empty each time.
     */
    private RegisterServer server;
    /**
     * Read when the test instance is built, which happens before startServer changes it, so
     * stopServer can put back the real URL.
     */
    private final String original = VerifyMobileNumber.REGISTER_URL;

    @Before
    public void startServer() throws Exception {
        server = new RegisterServer(0);
        // The URL is built from whatever port getPort() reports.
        VerifyMobileNumber.REGISTER_URL = "http://127.0.0.1:" + server.getPort() + "/prod/register";
    }

    @After
    public void stopServer() {
        server.stop();
        VerifyMobileNumber.REGISTER_URL = original;
    }

    @Test
    public void qrGeneratorSendsUnverifiedUserToRegisterAndGetsItsValuesBack() throws Exception {
        // The user asks for a QR code before registering: the generator sends them to register.
        QRGeneraterActivity qr = Robolectric.buildActivity(QRGeneraterActivity.class).setup().get();
        ((EditText) qr.findViewById(R.id.ssidInput)).setText("HomeNet");
        ((EditText) qr.findViewById(R.id.passwordInput)).setText("s3cret");
        ((EditText) qr.findViewById(R.id.minutesInput)).setText("30");
        // With no registration stored, generating sends the user to VerifyMobileNumber instead.
        qr.findViewById(R.id.generateBtn).performClick();
        Intent toRegister = shadowOf(qr).getNextStartedActivity();
        assertEquals(VerifyMobileNumber.class.getName(), toRegister.getComponent().getClassName());

        // Built with the generator's intent, so the QR inputs it carries come back at the end.
        VerifyMobileNumber a = Robolectric.buildActivity(VerifyMobileNumber.class, toRegister).setup().get();
        fill(a, "Ann", "ann@example.com", "5550123");
        a.findViewById(R.id.verifyNumber).performClick();
        awaitReply(a);

        // Exactly one request, with the fields under username, emailid and mobilenumber.
        assertEquals(1, server.registered.size());
        Map<String, String> sent = server.registered.get(0);
        assertEquals("Ann", sent.get("username"));
        assertEquals("ann@example.com", sent.get("emailid"));
        assertEquals("5550123", sent.get("mobilenumber"));
        // Success stores "Verified" under verify and "true" under first in the "login"
        // preferences.
        assertEquals("Verified", login().getString("verify", null));
        assertEquals("true", login().getString("first", null));

        // Advances the looper clock by 1.2 s, so anything scheduled within that delay after the
        // reply has run before the started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns to the generator with the three inputs under qrSSID, qrPasswordTxt and gettime.
        assertEquals(QRGeneraterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", next.getStringExtra("qrSSID"));
        assertEquals("s3cret", next.getStringExtra("qrPasswordTxt"));
        assertEquals("30", next.getStringExtra("gettime"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void replyOtherThanExactSuccessStringOrHttpErrorShowsFailurePopupAndStoresNothing() throws Exception {
        // A server that answers the success text without its JSON quotes, then a server error.
        int[] status = {200};
        // The handler reads the status through a one-element array, because a lambda can capture
        // only effectively final locals while the loop below changes the value.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/prod/register", ex -> {
            // Plain text without JSON quotes, which the test's name says must not count as
            // success.
            byte[] body = "Successfully done!!".getBytes();
            ex.sendResponseHeaders(status[0], body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        // Overridden for this test only; stopServer restores the original URL afterwards.
        VerifyMobileNumber.REGISTER_URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/prod/register";
        try {
            // A 200 with the wrong body and a 500 must both end in the same failure popup.
            for (int code : new int[] {200, 500}) {
                status[0] = code;
                VerifyMobileNumber a = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
                fill(a, "Ann", "ann@example.com", "5550123");
                a.findViewById(R.id.verifyNumber).performClick();
                awaitReply(a);
                assertEquals("Registration failed", popupTitle());
                // A failure must write no login values and start no activity.
                assertTrue(login().getAll().isEmpty());
                assertNull(shadowOf(a).getNextStartedActivity());
            }
        } finally {
            // The RegisterServer from startServer is stopped separately, by stopServer.
            other.stop(0);
        }
    }

    @Test
    public void noConnectedNetworkShowsNoConnectionPopupAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the activity sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        VerifyMobileNumber a = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
        fill(a, "Ann", "ann@example.com", "5550123");
        a.findViewById(R.id.verifyNumber).performClick();
        // The popup appears right away, and pd stays null, so no request was started.
        assertEquals("No Internet connection..!", popupTitle());
        assertNull(a.pd);
        // Runs anything posted, so a late request would show up in registered.
        shadowOf(getMainLooper()).idle();
        assertTrue(server.registered.isEmpty());
    }

    @Test
    public void invalidFormStopsWithFieldError() {
        VerifyMobileNumber a = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
        // Each case fills the form, clicks verify and reads the error on one field; "ab" is two
        // characters long.
        assertFormError(a, "", "ann@example.com", "5550123", R.id.username, "Username can't be blank..!");
        assertFormError(a, "ab", "ann@example.com", "5550123", R.id.username, "atleast more than 3 digits..!");
        // An address with no dotted domain must be rejected the same way as an empty one.
        assertFormError(a, "Ann", "ann@example", "5550123", R.id.emailid, "enter a valid email address");
        assertFormError(a, "Ann", "", "5550123", R.id.emailid, "enter a valid email address");
        assertFormError(a, "Ann", "ann@example.com", "", R.id.mobilenum, "Mobile number can't be blank..!");
        // No case reached the request.
        assertNull(a.pd);
        assertTrue(server.registered.isEmpty());
    }

    @Test
    public void googleSignInRegistersItsAccountOrToastsFailure() throws Exception {
        VerifyMobileNumber a = Robolectric.buildActivity(VerifyMobileNumber.class).setup().get();
        a.findViewById(R.id.sign_in_button).performClick();
        // peek leaves the intent queued; receiveResult then answers that same request.
        Intent signIn = shadowOf(a).peekNextStartedActivity();
        // A cancelled result with no account extra gives a toast and sends nothing.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Sorry..! Authentication failed..!", ShadowToast.getTextOfLatestToast());
        assertNull(a.pd);

        // The arguments are id, email and display name; registration sends them as mobilenumber,
        // email and username.
        Intent data = new Intent().putExtra(GoogleSignInAccount.EXTRA_ACCOUNT,
                new GoogleSignInAccount("104729", "bob@example.com", "Bob Stone"));
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, data);
        awaitReply(a);
        assertEquals(1, server.registered.size());
        Map<String, String> sent = server.registered.get(0);
        assertEquals("Bob Stone", sent.get("username"));
        assertEquals("bob@example.com", sent.get("emailid"));
        assertEquals("104729", sent.get("mobilenumber"));
        assertEquals("Verified", login().getString("verify", null));
        // Without a qr_gen extra the app goes straight on to the home screen.
        shadowOf(getMainLooper()).idle();
        assertEquals(NewBottomUpActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the three fields that verify validates and sends.
     */
    private static void fill(VerifyMobileNumber a, String user, String email, String mobile) {
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.emailid)).setText(email);
        ((EditText) a.findViewById(R.id.mobilenum)).setText(mobile);
    }

    private static void assertFormError(VerifyMobileNumber a, String user, String email, String mobile,
                                        int field, String error) {
        fill(a, user, email, mobile);
        a.findViewById(R.id.verifyNumber).performClick();
        // getError may return null; String.valueOf turns that into "null", so a missing error
        // fails with a readable value.
        assertEquals(error, String.valueOf(((EditText) a.findViewById(field)).getError()));
    }

    /** Volley answers on its own threads and posts to the main looper: idle it until the reply lands. */
    private static void awaitReply(VerifyMobileNumber a) throws InterruptedException {
        // Gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        // Stops once the progress dialog is gone, the success toast is shown, or time runs out; pd
        // must already exist, so this is called only after a click has started a request.
        while (a.pd.isShowing() && !"Successfully updated".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            // Gives the network threads time to deliver between looper passes.
            Thread.sleep(20);
        }
        // Runs whatever was posted after the last check.
        shadowOf(getMainLooper()).idle();
    }

    private static String popupTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing; its title is read from the congrats field.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.congrats)).getText().toString();
    }

    private static SharedPreferences login() {
        // The preferences file the activity writes after a successful registration.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
