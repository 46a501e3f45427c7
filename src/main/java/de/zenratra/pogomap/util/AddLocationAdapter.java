/*
 * Shows a list of PLocation items in a RecyclerView, one text row per item with its local name. A
 * tap on a row's text goes to the listener given at construction. refreshLocation swaps in a new
 * list and redraws every row.
 */
package de.zenratra.pogomap.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.model.PLocation;

import java.util.ArrayList;

public class AddLocationAdapter extends RecyclerView.Adapter<AddLocationAdapter.LocationViewHolder> {

    private final OnInteractionListener onInteractionListener;
    /**
     * Held by reference, not copied; changes made to the list elsewhere appear only after a notify
     * call.
     */
    private ArrayList<PLocation> location;
    private final LayoutInflater layoutInflater;

    public interface OnInteractionListener {
        void onLocationClicked(PLocation location);
    }

    public AddLocationAdapter(Context context, ArrayList<PLocation> location, OnInteractionListener onInteractionListener) {
        this.layoutInflater = LayoutInflater.from(context);
        this.location = location;
        this.onInteractionListener = onInteractionListener;
    }


    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.add_location_item, parent, false);
        return new LocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        // position is always in 0..size-1, as reported by getItemCount.
        PLocation location = this.location.get(position);
        holder.bind(location);
    }

    @Override
    public int getItemCount() {
        return location.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        private final TextView locationNameTextView;

        public LocationViewHolder(View itemView) {
            super(itemView);

            locationNameTextView = (TextView) itemView.findViewById(R.id.locationNameTextView);
        }

        /**
         * A new click listener is set on every bind because holders are recycled. Capturing the
         * final location makes a tap report the item bound now, not one shown earlier. Only the
         * text view takes taps, not the whole row.
         */
        public void bind(final PLocation location) {
            locationNameTextView.setText(location.getLocalName());

            locationNameTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    onInteractionListener.onLocationClicked(location);
                }
            });
        }
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, since no finer change information is tracked.
     */
    public void refreshLocation(ArrayList<PLocation> location) {
        this.location = location;
        notifyDataSetChanged();
    }
}
