package zalrevio.justtap.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the history list as one JSON string in the "history" preferences.
 */
public class PreferenceManagerHistory {
    private static final String PREF_NAME = "history";
    private static final String HISTORY_LIST = "historyList";
    private static PreferenceManagerHistory instance;
    private Context context;
    private SharedPreferences sharedPreferences;

    private PreferenceManagerHistory(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // One instance for the application (made again only if the application itself is new)
    public static PreferenceManagerHistory getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceManagerHistory(context.getApplicationContext());
        }
        return instance;
    }

    //the stored JSON, null when nothing is stored
    public String getHistoryList() {
        return sharedPreferences.getString(HISTORY_LIST, null);
    }

    public void putHistoryList(String json) {
        sharedPreferences.edit().putString(HISTORY_LIST, json).apply();
    }

    //removes the stored list, so getHistoryList() gives null again
    public void clearHistoryList() {
        sharedPreferences.edit().remove(HISTORY_LIST).apply();
    }
}
