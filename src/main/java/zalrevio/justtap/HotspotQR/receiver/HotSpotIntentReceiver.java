/*
 * Broadcast receiver that compares the incoming action with two action names read from string
 * resources. It hands a match to MagicActivity's static turn-on or turn-off helper, and ignores a
 * null intent or any other action.
 */
package zalrevio.justtap.HotspotQR.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import zalrevio.justtap.HotspotQR.MagicActivity;
import zalrevio.justtap.R;

public class HotSpotIntentReceiver extends BroadcastReceiver {
    private static final String TAG = HotSpotIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String turnOnStr = context.getString(R.string.intent_action_turnon);
        String turnOffStr = context.getString(R.string.intent_action_turnoff);

        Log.i(TAG, "Received intent");

        if (intent!=null) {
            String action = intent.getAction();
            // Calling equals on the resource string means a null action matches nothing instead of
            // throwing.
            if (turnOnStr.equals(action)){ MagicActivity.useMagicActivityToTurnOn(context); }
            else if(turnOffStr.equals(action)) { MagicActivity.useMagicActivityToTurnOff(context); }
        }

    }
}
