/*
 * Lets the user choose which location names the map shows. The caller passes a PokeHolder, and the
 * list adapter and the text search both use it. The search box narrows the list. Check-all and
 * uncheck-all switch every location's filter flag both in FilterSharedPrefs and in the PokeHolder.
 * OK notifies the registered FilterUpdateListener, if any, and closes the dialog, so the map is
 * told to redraw only on confirmation.
 */
package de.zenratra.pogomap.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.model.PokeHolder;
import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;
import de.zenratra.pogomap.util.BaseDialogFragment;
import de.zenratra.pogomap.util.LocationFilterAdapter;

/**
 * Dialog to filter all our Pokemon spawn location.
 *
 * We use shared prefs to store which pokemon names are checked (to filter).
 */
public class LocationFilterDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Supplied by setPokeHolder, which must be called before the views are built because the
     * adapter and search read it.
     */
    private PokeHolder pokeHolder;
    /**
     * Kept as a field so onClick can redraw the rows after bulk changes.
     */
    private LocationFilterAdapter adapter;
    private FilterUpdateListener callback;

    public LocationFilterDialog(){}

    public static LocationFilterDialog newInstance(){
        return new LocationFilterDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.location_filter_dialog, container, false);
    }

    @Override
    protected void initializeViews() {
        RecyclerView locationRecyclerView = findView(R.id.locationRecyclerView);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        adapter = new LocationFilterAdapter(getActivity().getApplicationContext(), pokeHolder);
        locationRecyclerView.setAdapter(adapter);

        final TextView locationNameEditText = findView(R.id.locationNameEditText);
        locationNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-runs the search with the full current text and swaps the
                // adapter's data.
                adapter.refreshLocation(pokeHolder.getLocationWithString(locationNameEditText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        TextView txt_select_all = findView(R.id.txt_check_all);
        TextView txt_unselect_all = findView(R.id.txt_uncheck_all);
        TextView txt_save = findView(R.id.txt_ok);
        txt_select_all.setOnClickListener(this);
        txt_unselect_all.setOnClickListener(this);
        txt_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_check_all :
                    // Each location is written twice: to FilterSharedPrefs so the choice persists,
                    // and to the PokeHolder so the map sees it at once. A name shared by several
                    // locations is just written again with the same value.
                    for (PLocation p : pokeHolder.getPLocations()){
                        FilterSharedPrefs.setLocationnActive(p.getPokeName(), true, getActivity().getApplicationContext());
                        pokeHolder.setLocationFilterActive(p.getPokeName(), true);
                    }
                // One full refresh after the loop instead of one per item, since every row may
                // have changed.
                adapter.notifyDataSetChanged();
                break;
            case R.id.txt_uncheck_all:
                for (PLocation p : pokeHolder.getPLocations()){
                    FilterSharedPrefs.setLocationnActive(p.getPokeName(), false, getActivity().getApplicationContext());
                    pokeHolder.setLocationFilterActive(p.getPokeName(), false);
                }
                adapter.notifyDataSetChanged();
                break;
            // The bulk changes were already stored when their buttons were pressed; OK only tells
            // the listener to redraw.
            case R.id.txt_ok:
                if (callback != null)
                    callback.onFilterUpdate();
                dismiss();
                break;
        }
    }

    public void setPokeHolder(PokeHolder pokeHolder) {
        this.pokeHolder = pokeHolder;
    }

    /**
     * Optional; without a listener, OK only closes the dialog.
     */
    public void setFilterUpdateListener(FilterUpdateListener callback){
        this.callback = callback;
    }


    /**
     * Listener to update our pokemon map cause we selected a new filter item.
     */
    public interface FilterUpdateListener {
        void onFilterUpdate(); // user confirmed new data
    }
}
