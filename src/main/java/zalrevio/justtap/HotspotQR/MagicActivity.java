/*
 * Switches the hotspot from a short-lived screen with no layout. The two static entry points start
 * it in a new task, carrying the wanted state as a boolean extra. onCreate passes that flag to
 * OnOfHotspot.configApState and finishes at once.
 */
package zalrevio.justtap.HotspotQR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by HotSpotIntentReceiver: switches the hotspot to the state its intent asks for and
 * finishes at once (no layout).
 */
public class MagicActivity extends Activity {

    private static final String TURN_ON = "turnOn";

    public static void useMagicActivityToTurnOn(Context context) {
        startMagicActivity(context, true);
    }

    public static void useMagicActivityToTurnOff(Context context) {
        startMagicActivity(context, false);
    }

    private static void startMagicActivity(Context context, boolean turnOn) {
        Intent intent = new Intent(context, MagicActivity.class);
        // Starting an activity from a context that is not an activity, such as a receiver's, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TURN_ON, turnOn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so an intent without it asks for the hotspot to be
        // switched off.
        OnOfHotspot.configApState(this, getIntent().getBooleanExtra(TURN_ON, false));
        finish();
    }
}
