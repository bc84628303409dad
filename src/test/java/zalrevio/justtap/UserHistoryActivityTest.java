/*
 * Drives UserHistoryActivity under Robolectric with native graphics, so bitmaps keep real pixels
 * that can be sampled. store writes a Gson JSON list of ClassUserHistory entries through
 * PreferenceManagerHistory and a one-colour PNG per entry into app-private files, then builds the
 * activity. The helpers lay out the recycler to read its rows, open an entry and read its full
 * image's colour, and answer the delete dialog. stored reads the list back in stored order, so it
 * can be compared with what the screen shows.
 */
package zalrevio.justtap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalrevio.justtap.Utils.ClassUserHistory;
import zalrevio.justtap.Utils.PreferenceManagerHistory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHistoryActivityTest {

    /**
     * The application context shared by store, stored and the file checks.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by store; tests replace it when they build a fresh screen.
     */
    private UserHistoryActivity activity;

    // Stores entries (oldest first, as the app appends) as ssid/timing/type/colour, each with a PNG in that colour.
    private void store(Object... e) throws Exception {
        List<ClassUserHistory> list = new ArrayList<>();
        // Four arguments make one entry: twelve arguments give three entries, at i = 0, 4 and 8.
        for (int i = 0; i < e.length; i += 4) {
            ClassUserHistory h = new ClassUserHistory();
            h.setSsid((String) e[i]);
            h.setPassword("pw" + e[i]);
            // Image name is the ssid plus "-10:00:0" plus i, so Beta at i = 4 is "Beta-10:00:04",
            // the file the delete test expects to be gone.
            h.setImagename(e[i] + "-10:00:0" + i);
            h.setTiming((String) e[i + 1]);
            h.setCheckQr((String) e[i + 2]);
            list.add(h);
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // Fills all 16 pixels, so open can sample (1, 1) and get the entry's colour.
            b.eraseColor((Integer) e[i + 3]);
            try (OutputStream out = ctx.openFileOutput(h.getImagename(), Context.MODE_PRIVATE)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PreferenceManagerHistory.getInstance(ctx).putHistoryList(new Gson().toJson(list));
        // Lets the save and share actions write the QRCode folder on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
        // Runs work the activity posted during setup before any row is read.
        idle();
    }

    private void idle() {
        // Advances the main looper clock by two seconds, running delayed tasks as well as pending
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View row(int i) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view_history);
        // A RecyclerView creates its child views only once it is measured and laid out; 1080x1920
        // leaves room for every row these tests store.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // A child index matches the adapter position here only because every row fits on screen.
        return rv.getChildAt(i);
    }

    private String rows() {
        RecyclerView rv = activity.findViewById(R.id.recycler_view_history);
        // Called only for its layout step, so the children exist before the loop.
        row(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = rv.getChildAt(i);
            // Builds "ssid/time" per row, space-separated and trimmed, e.g. "Gamma/30 Mins
            // Beta/Unlimited".
            s.append(((TextView) r.findViewById(R.id.ssidName)).getText()).append('/')
                    .append(((TextView) r.findViewById(R.id.timeofcreated)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    // Opens row i; returns "ssid/time" shown and the full image's colour.
    private String open(int i) {
        // A click on the card opens the full-screen image view that the reads below use.
        row(i).findViewById(R.id.hiscard_view).performClick();
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrImageFullView)).getDrawable()).getBitmap();
        // The ARGB pixel as hex: Color.GREEN reads "ff00ff00".
        return text(R.id.his_ssid) + "/" + text(R.id.his_timelimit) + "/" + Integer.toHexString(b.getPixel(1, 1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void delete(int i, int button) {
        // The delete control opens a confirmation AlertDialog; button is BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        row(i).findViewById(R.id.rightRelLay).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        idle();
    }

    private String stored() {
        String json = PreferenceManagerHistory.getInstance(ctx).getHistoryList();
        // The tests expect null once the last entry has been deleted.
        if (json == null) return null;
        StringBuilder s = new StringBuilder();
        // Keeps the stored order, oldest first, so the three-entry store reads "Alpha Beta Gamma".
        for (ClassUserHistory h : new Gson().fromJson(json, ClassUserHistory[].class)) {
            s.append(h.getSsid()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void listsNewestFirstOpensSavesAndDeletesEntry() throws Exception {
        // Stored oldest first as Alpha, Beta, Gamma in red, green and blue; the screen must
        // reverse this order.
        store("Alpha", "15", "QR", Color.RED, "Beta", "Unlimited", "Hotspot", Color.GREEN,
                "Gamma", "30", "QR", Color.BLUE);
        // Numeric timings are shown with " Mins" added; "Unlimited" is shown as it is.
        assertEquals("Gamma/30 Mins Beta/Unlimited Alpha/15 Mins", rows());

        // Newest first, row 1 is Beta; in the full view its timing reads "Unlimited sharing" and
        // its image is green.
        assertEquals("Beta/Unlimited sharing/ff00ff00", open(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullScreenImgView).getVisibility());
        activity.findViewById(R.id.F_saveImageBtn).performClick();
        // Saving writes QRCode/<ssid>.png on external storage.
        File png = new File(Environment.getExternalStorageDirectory(), "QRCode/Beta.png");
        assertTrue(png.length() > 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's congrats field shows the full path of the saved file.
        assertEquals(png.toString(), ((TextView) popup.findViewById(R.id.congrats)).getText().toString());
        activity.findViewById(R.id.F_closePopup).performClick();

        // Cancel must leave the stored list untouched.
        delete(1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Alpha Beta Gamma", stored());

        // Confirming must remove the entry from the rows, from the stored list and from the files.
        delete(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gamma/30 Mins Alpha/15 Mins", rows());
        assertEquals("Alpha Gamma", stored());
        assertFalse(ctx.getFileStreamPath("Beta-10:00:04").exists());
        // The entry that moved up into the deleted row's place shows its own image.
        assertEquals("Alpha/15 Mins/ffff0000", open(1));
        // Gamma, now row 0, still shows its blue image.
        assertEquals("Gamma/30 Mins/ff0000ff", open(0));

        // A fresh screen still lists the store newest first.
        activity = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
        assertEquals("Gamma/30 Mins Alpha/15 Mins", rows());
    }

    @Test
    public void fabOptionsPrintSaveShareAndHome() throws Exception {
        // With two entries, row 1 newest first is Alpha.
        store("Alpha", "15", "QR", Color.RED, "Beta", "Unlimited", "Hotspot", Color.GREEN);
        View fab = activity.findViewById(R.id.fab_options);
        // Nothing opened yet: print has no image.
        fab.findViewById(R.id.faboptions_download).performClick();
        // Before any entry is opened there is no image to print, so a toast is shown instead.
        assertEquals("Sorry, Unable to print..!", ShadowToast.getTextOfLatestToast());

        open(1);
        // With an image open, print hands it to the print framework (the spooler is the device's): no toast.
        fab.findViewById(R.id.faboptions_download).performClick();
        // The count stays at 1, the earlier toast, so printing an opened image shows none.
        activity.findViewById(R.id.print_qr_button).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // This control starts a chooser that wraps an ACTION_SEND intent; the stream points at a
        // PNG that the share also writes under QRCode.
        fab.findViewById(R.id.faboptions_textsms).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/QRCode/Alpha.png"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "QRCode/Alpha.png").exists());

        // This control shows a dialog that its continue button dismisses.
        fab.findViewById(R.id.faboptions_favorite).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.continueBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Home with the image open closes it; again leaves for the home screen.
        fab.findViewById(R.id.faboptions_share).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fullScreenImgView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_history).getVisibility());
        // The first press only closes the full image and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        fab.findViewById(R.id.faboptions_share).performClick();
        assertEquals(NewBottomUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second press starts NewBottomUpActivity and finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingLastEntryGoesHomeAndEmptyStoreWarns() throws Exception {
        // A single entry, so deleting row 0 empties the store.
        store("Solo", "5", "QR", Color.RED);
        delete(0, DialogInterface.BUTTON_POSITIVE);
        // Removing the last entry leaves no stored list at all, not an empty array.
        assertNull(stored());
        assertEquals(NewBottomUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
        // An empty store shows the warning layout and never sets an adapter.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hisWarningLay).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view_history)).getAdapter());
    }
}
