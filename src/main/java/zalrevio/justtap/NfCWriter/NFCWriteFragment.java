/*
 * Dialog that shows a rippling NFC prompt and, when the host activity passes it a detected tag,
 * writes a string to the tag as a single text/plain MIME record. It then switches the display to a
 * green success state or a red error state. The host must be an NFCWriterActivity: attaching casts
 * the context and reports that the dialog is shown, and detaching reports that it is gone.
 * onCreateView must run before onNfcDetected, because initViews is what fills the view fields that
 * method updates.
 */
package zalrevio.justtap.NfCWriter;

import android.app.DialogFragment;
import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

import java.io.IOException;
import java.nio.charset.Charset;

import zalrevio.justtap.R;

public class NFCWriteFragment extends DialogFragment {

    public static final String TAG = NFCWriteFragment.class.getSimpleName();
    ImageView img_nfc;
    ShapeRipple ripple;
    private NFCWriterActivity mListener;
    private TextView mTvMessage;
    private TextView txt_nfc_status;
    private TextView txt_nfc_heading;

    /**
     * Create a new instance of DialogFragment
     **/
    public static NFCWriteFragment newInstance() {
        return new NFCWriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write, container, false);
        initViews(view);

        ripple.setRippleShape(new Circle());
        ripple.setRippleColor(getResources().getColor(R.color.mediumblue));
        ripple.setRippleCount(7);
        // With seven ripples over 3500 ms, a new ring starts about every half second and grows to
        // a radius of 800.
        ripple.setRippleMaximumRadius(800);
        ripple.setRippleDuration(3500);
        ripple.startRipple();

        return view;
    }

    // Initializing views 
    private void initViews(View view) {
        img_nfc = (ImageView) view.findViewById(R.id.img_nfc);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        txt_nfc_status = (TextView) view.findViewById(R.id.txt_nfc_status);
        txt_nfc_heading = (TextView) view.findViewById(R.id.txt_nfc_heading);
        ripple = (ShapeRipple) view.findViewById(R.id.ripple);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is not an NFCWriterActivity.
        mListener = (NFCWriterActivity) context;
        mListener.onDialogDisplayed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mListener is set in onAttach and not cleared in this class, so after a normal attach the
        // else branch runs. Both branches leave the views in the error look.
        if (mListener == null) {
            mTvMessage.setText("Error to Connect Tag, please try again..!");
            callError();
            Toast.makeText(getActivity(), "Error to Connect Tag, please try again..!", Toast.LENGTH_SHORT).show();
        } else {
            mListener.onDialogDismissed();
            callError();
        }
    }

    /**
     * Updates the UI for a detected tag and writes the message to it
     */
    public void onNfcDetected(Ndef ndef, String wifiCredentials) {
        txt_nfc_status.setText("NFC device detected");
        txt_nfc_heading.setText("Writing…");
        mTvMessage.setText(getString(R.string.message_write_progress));
        ripple.setRippleColor(getResources().getColor(R.color.medium_green));
        img_nfc.setImageResource(R.drawable.ic_nfc_green);
        // The views switch to the green writing state before the write runs.
        writeToNfc(ndef, wifiCredentials);
    }

    /*
     * Writing data to nfc tag */
    private void writeToNfc(Ndef ndef, String wifiCredentials) {
        // A null Ndef is treated as a failed write, and connect is never tried.
        if (ndef != null) {
            try {
                ndef.connect();
                txt_nfc_heading.setText("Fetching Wifi credentials…");
                //Version validation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // String.getBytes puts '?' in place of any character outside ASCII, so only
                    // plain-ASCII credentials reach the tag unchanged.
                    NdefRecord mimeRecord = NdefRecord.createMime("text/plain", wifiCredentials.getBytes(Charset.forName("US-ASCII")));
                    ndef.writeNdefMessage(new NdefMessage(mimeRecord));
                }
                ndef.close();

                mTvMessage.setText(getString(R.string.message_write_success));

                //On a successful message, call this method which make some UI related changes
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callSuccessMessage();
                    }
                }, 500);

            } catch (FormatException e) {
                // A FormatException is raised before close is reached, so the tag may still be
                // connected here.
                callError();
            } catch (IOException e) {
                e.printStackTrace();
                // A lost tag can fail the write partway, so close is attempted only if the tag
                // still reports a connection. Either way, the error state is shown.
                if (ndef.isConnected()) {
                    callError();
                    try {
                        ndef.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    callError();
                }
            } finally {
                // Success is judged from the message text, which is set to the success string only
                // when the write and close finished without an exception. The progress text set in
                // onNfcDetected keeps this check false on every failure path.
                if (getString(R.string.message_write_success).equals(mTvMessage.getText())) {

                    Toast.makeText(getActivity(), "written successfully!", Toast.LENGTH_SHORT).show();
                    ((NFCWriterActivity) getActivity()).callSuccessLayout();
                }
            }
        } else {
            callError();
        }
    }

    /**
     * Final success state: the heading, icon and status text change, and the ripple animation
     * stops.
     */
    private void callSuccessMessage() {
        txt_nfc_heading.setText("Success");
        img_nfc.setImageResource(R.drawable.ic_nfc_green);
        txt_nfc_status.setText("Tag written successfully");
        ripple.stopRipple();
    }

    /**
     * Used by every failure path and by onDetach. It clears the heading, shows the red icon and
     * stops the ripple.
     */
    private void callError() {
        txt_nfc_heading.setText("");
        img_nfc.setImageResource(R.drawable.ic_nfc_red);
        txt_nfc_status.setText("NFC Writing Error");
        ripple.stopRipple();

    }
}
