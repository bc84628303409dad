/*
 * Shows a history list in a RecyclerView from three parallel string lists: network name, timing
 * and entry type, all read at the same row index. Each row shows the name, a timing label with a
 * matching icon, and a type icon. Tapping the row's right-hand layout opens a Yes/No dialog.
 * Choosing Yes asks the hosting UserHistoryActivity to remove the data at that row's position.
 */
package zalrevio.justtap.QRGenerator.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zalrevio.justtap.R;
import zalrevio.justtap.UserHistoryActivity;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Parallel lists: the constructor replaces these empty defaults, and each row reads the same
     * index from all three lists, so they must be the same length.
     */
    ArrayList<String> ssidArrayList = new ArrayList<>();
    ArrayList<String> timingArrayList = new ArrayList<>();

    ArrayList<String> qrCheckArrayList = new ArrayList<>();

    /**
     * The context is kept for two uses: loading the font in each view holder and calling back into
     * UserHistoryActivity on delete, so it must not be null.
     */
    public HistoryListAdapter(Context mContext, ArrayList<String> ssidArrayList, ArrayList<String> timingArrayList, ArrayList<String> qrCheckArrayList) {
        this.mContext = mContext;

        this.ssidArrayList = ssidArrayList;
        this.timingArrayList = timingArrayList;
        this.qrCheckArrayList = qrCheckArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.historycardview, parent, false);


        return new MyViewHolder(itemView);
    }

    /**
     * Returns only the network name at the given index, not the timing or type.
     */
    public String getItem(int position) {
        return ssidArrayList.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String ssid = ssidArrayList.get(position);
        String timing = timingArrayList.get(position);
        String qrCheck = qrCheckArrayList.get(position);


        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.ssidName.setText(ssid + "");

        // timing must not be null here, because equals is called on it; "Unlimited" is shown
        // as-is, while any other value is treated as minutes, e.g. "30" becomes "30 Mins".
        if (timing.equals("Unlimited")) {

            holder.timeofcreated.setText(timing + "");
            holder.timigImgView.setBackgroundResource(R.drawable.unlimited);
        } else {
            holder.timeofcreated.setText(timing + " Mins");
            holder.timigImgView.setBackgroundResource(R.drawable.timelimit);

        }

        // Only "QR" and "Hotspot" set a type icon; any other value sets no background here, and a
        // null value would throw.
        switch (qrCheck) {
            case "QR":
                holder.image_view.setBackgroundResource(R.drawable.ic_qrcode);
                break;
            case "Hotspot":
                holder.image_view.setBackgroundResource(R.drawable.ic_hotspot);
                break;

        }


        holder.rightRelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view's context is used to build the dialog, because the Yes handler
                // only needs mContext.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                builder.setMessage("Do you want to delete this data");
                builder.setTitle("Warning");
                builder.setIcon(R.drawable.ic_trash_new);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal is done only when the adapter was built with a
                        // UserHistoryActivity as its context; with any other context, Yes does
                        // nothing.
                        if (mContext instanceof UserHistoryActivity) {
                            ((UserHistoryActivity) mContext).removeOneData(position);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("Cancelled");
                    }
                });
                builder.show();
            }
        });


        // Both views are tagged with the bound row index so that click handlers can read the row
        // back from the view.
        holder.rightRelLay.setTag(position);
        holder.mHisCardView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // The row count comes from the timing list alone, so a shorter name or type list would
        // make onBindViewHolder throw on the missing index.
        return timingArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView ssidName, timeofcreated;
        ImageView image_view, delete, timigImgView;
        RelativeLayout rightRelLay;
        Typeface custom_font;

        CardView mHisCardView;

        MyViewHolder(View itemView) {
            super(itemView);


            mHisCardView = itemView.findViewById(R.id.hiscard_view);
            ssidName = (TextView) itemView.findViewById(R.id.ssidName);

            timeofcreated = (TextView) itemView.findViewById(R.id.timeofcreated);
            timigImgView = (ImageView) itemView.findViewById(R.id.timigImgView);

            image_view = (ImageView) itemView.findViewById(R.id.image_view);
            delete = (ImageView) itemView.findViewById(R.id.delete);


            rightRelLay = itemView.findViewById(R.id.rightRelLay);

            // Loads the font from assets once per created holder, using the adapter's mContext
            // rather than the item view's context.
            custom_font = Typeface.createFromAsset(mContext.getAssets(), "roboto.ttf");
            ssidName.setTypeface(custom_font);

            timeofcreated.setTypeface(custom_font);


        }

    }

}
