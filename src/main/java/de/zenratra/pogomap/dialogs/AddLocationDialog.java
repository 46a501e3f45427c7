/*
 * Lets a signed-in user save a named spawn location at a map position through the
 * FirebaseDataHandler. The caller supplies the position with setLatLng and the handler with
 * setHandler before confirm is pressed. Typing filters the PokeHolder locations shown in the list.
 * Tapping a list entry copies its local name into the text field and enables confirm, and any
 * later typed change disables it again. On confirm the dialog builds a PLocation with zero counts,
 * stores it, casts one found vote for it and closes.
 */
package de.zenratra.pogomap.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.zenratra.pogomap.FirebaseDataHandler;
import de.zenratra.pogomap.LoginActivity;
import de.zenratra.pogomap.R;
import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.model.PokeHolder;
import de.zenratra.pogomap.util.AddLocationAdapter;
import de.zenratra.pogomap.util.BaseDialogFragment;

/**
 * Dialog in which you are able to add new Locations for pokemon.
 */
public class AddLocationDialog extends BaseDialogFragment implements AddLocationAdapter.OnInteractionListener{

    private LatLng latLng;
    private EditText locationNameEditText;
    private TextView shareTextView;

    private PokeHolder pokeHolder;
    /**
     * Set just before onLocationClicked writes into the text field, so the text watcher can tell
     * that programmatic change from typing; the watcher clears it after every change.
     */
    private boolean chooseLocationFromList = false; // flag, when you select location from list
    private FirebaseDataHandler handler;
    /**
     * Confirm does nothing while this is false. Only onLocationClicked sets it and any typed
     * change clears it, so a saved name is the local name of the entry last tapped.
     */
    private boolean enteredViableLocation = false; // flag, if entered valid data

    public AddLocationDialog(){}

    public static AddLocationDialog newInstance() {
        return new AddLocationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here because a window feature must be set before the
        // dialog's content is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.add_location_dialog, container, false);
    }

    @Override
    protected void initializeViews() {
        // A fresh PokeHolder built from the context; its locations feed both the list and the text
        // search.
        pokeHolder = new PokeHolder(getContext());

        RecyclerView locationRecylcerView = findView(R.id.locationRecyclerView);
        locationRecylcerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dialog itself is passed as listener so that taps on list rows reach
        // onLocationClicked.
        final AddLocationAdapter addLocationAdapter = new AddLocationAdapter(getContext(), pokeHolder.getPLocations(), this);
        locationRecylcerView.setAdapter(addLocationAdapter);

        locationNameEditText = findView(R.id.locationNameEditText);
        locationNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // refresh location list
                addLocationAdapter.refreshLocation(pokeHolder.getLocationWithString(locationNameEditText.getText().toString()));

                // if not clicked item in recycler view
                if (!chooseLocationFromList){
                    enteredViableLocation = false;
                    shareTextView.setTextColor(getContext().getResources().getColor(R.color.defaultTextColor));
                }

                // Cleared after every change so only the single setText from a list tap is exempt.
                // For example, tapping an entry keeps confirm enabled, and typing one more letter
                // then finds the flag false and disables it.
                chooseLocationFromList = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        TextView txt_cancel = findView(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareTextView = findView(R.id.txt_confirm);
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no list entry is selected, the click is ignored and the dialog stays open.
                if (enteredViableLocation){
                    FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
                    // Without a signed-in user nothing is saved. A snackbar on the activity's
                    // relativeMap view offers a login action, and the dialog still closes further
                    // down.
                    if(u == null) {
                        // The activity is captured first because the snackbar action can run after
                        // this fragment has been dismissed.
                        final Activity activity = getActivity();
                        Snackbar.make(getActivity().findViewById(R.id.relativeMap), getString(R.string.need_login), Snackbar.LENGTH_LONG)
                                .setAction("login", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        activity.startActivity(intent);
                                        // Finishing the current activity means it is replaced by
                                        // LoginActivity rather than kept underneath it.
                                        activity.finish();
                                    }
                                })
                                .show();

                    } else{
                        EditText pokeEdit = findView(R.id.locationNameEditText);
                        String pokeString = pokeEdit.getText().toString();
                        // An empty field gets an error snackbar, and the early return keeps the
                        // dialog open so the user can fix it.
                        if (pokeString.length() > 0){
                            PLocation add = new PLocation();
                            // setLatLng must have been called before confirm, since latLng is read
                            // here without a check.
                            add.setLati(latLng.latitude);
                            add.setLongi(latLng.longitude);
                            add.setPokeName(pokeString);
                            add.setTimeStamp(System.currentTimeMillis());
                            // A new location starts with zero found and zero not-found counts.
                            add.setFounds(0);
                            add.setNotfounds(0);
                            // handler comes from setHandler and must be set before confirm; the
                            // dialog never creates one.
                            handler.addPoke(add);
                            // Right after storing, the location gets one found vote: found is true
                            // and notFound is false.
                            handler.updateRanking(add.getId(), true, false);// one up vote!
                            Snackbar.make(getDialog().getOwnerActivity().findViewById(R.id.relativeMap), getString(R.string.location_added), Snackbar.LENGTH_LONG).show();
                        } else {
                            // no name entered
                            Snackbar.make(getDialog().getOwnerActivity().findViewById(R.id.relativeMap), getString(R.string.error_noname), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached after a successful save or after the login prompt; only the
                    // empty-name path returns early.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onLocationClicked(PLocation location) {
        // Set before setText so the watcher that setText triggers keeps confirm enabled instead of
        // clearing it.
        chooseLocationFromList = true;
        enteredViableLocation = true;
        // set text in edittext
        locationNameEditText.setText(location.getLocalName());

        // hide keyboard
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(locationNameEditText.getWindowToken(), 0);

        // change color button
        shareTextView.setTextColor(getContext().getResources().getColor(R.color.larsOrange));
    }

    // getter & setter

    public FirebaseDataHandler getHandler() {
        return handler;
    }

    public void setHandler(FirebaseDataHandler handler) {
        this.handler = handler;
    }

    /**
     * Map position where the new location is saved.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
