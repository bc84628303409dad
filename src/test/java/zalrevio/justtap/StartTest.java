package zalrevio.justtap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the activity the manifest marks MAIN/LAUNCHER, as Android does, and prints
 * the texts its screen shows, then those of the feature entries its setting button shows and of the drawer its
 * menu button opens.
 * Run alone with: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        System.out.println("Screen of " + launcher.getSimpleName() + ":" + screen);

        // The setting button expands the bottom sheet onto the feature entries.
        activity.findViewById(R.id.lay_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StringBuilder setup = new StringBuilder();
        collectTexts(activity.findViewById(R.id.bottom_sheet), setup);
        System.out.println("Setup:" + setup);

        // The drawer opens from the menu button.
        activity.findViewById(R.id.btn_menu).performClick();
        StringBuilder drawer = new StringBuilder();
        collectTexts(activity.findViewById(R.id.lay_navigation), drawer);
        System.out.println("Drawer:" + drawer);
        assertTrue(drawer.toString().contains("Version "));
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
