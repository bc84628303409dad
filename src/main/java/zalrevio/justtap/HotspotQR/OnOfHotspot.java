package zalrevio.justtap.HotspotQR;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads and switches the device's Wi-Fi hotspot through WifiManager's hidden methods
 * (getWifiApConfiguration, setWifiApEnabled), where the platform still has them.
 */
public class OnOfHotspot {

    //the hotspot's configuration, null where it can't be read
    public static WifiConfiguration getApConfiguration(Context context) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(wifimanager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //switches the hotspot on or off; false where the platform has no way to do it
    public static boolean configApState(Context context, boolean enable) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Wi-Fi and hotspot can't be on together
            if (enable) {
                wifimanager.setWifiEnabled(false);
            }
            method.invoke(wifimanager, getApConfiguration(context), enable);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
