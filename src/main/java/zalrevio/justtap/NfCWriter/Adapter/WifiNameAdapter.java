/*
 * RecyclerView adapter that inflates one wificard layout per list entry and puts that entry's
 * string in the card's wifiname text view. The list is held by reference, not copied, so a caller
 * that changes it must call the adapter's notify methods itself.
 */
package zalrevio.justtap.NfCWriter.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zalrevio.justtap.R;

public class WifiNameAdapter extends RecyclerView.Adapter<WifiNameAdapter.MyViewHolder> {

    private List<String> wifiList;
    private Context mContext;

    public WifiNameAdapter(Context mContext, List<String> wifiList) {
        this.mContext = mContext;
        this.wifiList = wifiList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wificard, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title.setText(wifiList.get(position));
        // The position is stored as the card's tag (boxed as an Integer), so code holding only the
        // card view can recover which entry it shows.
        holder.mCardView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        CardView mCardView;

        /**
         * Both views are looked up once per holder, so binding only sets the text and the tag.
         */
        public MyViewHolder(View view) {
            super(view);
            mCardView = (CardView)view.findViewById(R.id.card_view);
            title = (TextView) view.findViewById(R.id.wifiname);

        }

    }
}
