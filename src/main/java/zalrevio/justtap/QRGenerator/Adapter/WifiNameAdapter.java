/*
 * Lists wifi network names in a RecyclerView, one card per string in the given list, with each
 * card's view tagged with its row index.
 */
package zalrevio.justtap.QRGenerator.Adapter;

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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        CardView mCardView;

        public MyViewHolder(View view) {
            super(view);
            mCardView = view.findViewById(R.id.card_view);
            title = (TextView) view.findViewById(R.id.wifiname);

        }
    }

    public WifiNameAdapter(Context mContext, List<String> wifiList) {
        this.mContext = mContext;
        // The list is held by reference, not copied, so later changes to it show up on the next
        // bind or count.
        this.wifiList = wifiList;
    }

    @Override
    public WifiNameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.wificard, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The text comes straight from the list entry at the bound position.
        holder.title.setText(wifiList.get(position));
        // Stores the row index on the card so that code handling the card can find which name it
        // shows.
        holder.mCardView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }
}
