/*
 * Lists every PLocation from a PokeHolder with a checkbox showing whether its filter is active.
 * Tapping a row flips the checkbox and writes the new state to FilterSharedPrefs and to the
 * PokeHolder's in-memory map, keyed by English name, so the two stay in step. On bind, the
 * checkbox state is read from preferences, not from the holder.
 */
package de.zenratra.pogomap.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.model.PokeHolder;
import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;

import java.util.ArrayList;

public class LocationFilterAdapter extends RecyclerView.Adapter<LocationFilterAdapter.LocationViewHolder> {

    private ArrayList<PLocation> location;
    private final LayoutInflater layoutInflater;
    private PokeHolder pokeHolder;

    public LocationFilterAdapter(Context context, PokeHolder pokeHolder) {
        // The same list object the holder owns, not a copy.
        this.location = pokeHolder.getPLocations();
        this.layoutInflater = LayoutInflater.from(context);
        this.pokeHolder = pokeHolder;
    }


    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.location_filter_item, parent, false);
        return new LocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        PLocation location = this.location.get(position);
        holder.bind(location);
    }

    @Override
    public int getItemCount() {
        return location.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox locationCheckBox;
        private final TextView locationNameTextView;
        private final Context context;
        private final View itemView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            this.itemView = itemView;
            locationCheckBox = (CheckBox) itemView.findViewById(R.id.locationCheckBox);
            locationNameTextView = (TextView) itemView.findViewById(R.id.locationTextView);
        }

        public void bind(final PLocation location) {

            // Preferences decide the shown state, so the rebind after a tap shows the stored
            // value; a name never saved shows checked because the default is true.
            locationCheckBox.setChecked(FilterSharedPrefs.isLocationActive(location.getPokeName(), context));
            locationNameTextView.setText(location.getLocalName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipped first so that the next two lines read the new value.
                    locationCheckBox.setChecked(!locationCheckBox.isChecked());
                    // WRITE TO PREFERENCES
                    FilterSharedPrefs.setLocationnActive(location.getPokeName(), locationCheckBox.isChecked(), context);
                    pokeHolder.setLocationFilterActive(location.getPokeName(), locationCheckBox.isChecked());
                    // Rebinds every row even though only one changed.
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Replaces only the shown list; pokeHolder stays the same, so taps still update the holder
     * passed to the constructor.
     */
    public void refreshLocation (ArrayList<PLocation> location) {
        this.location = location;
        notifyDataSetChanged();
    }
}
