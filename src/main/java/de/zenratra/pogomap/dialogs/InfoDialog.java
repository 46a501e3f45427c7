/*
 * Shows one spawn location's name, its found and not-found counts and the found percentage, and
 * lets a signed-in user vote once per location. The caller sets the PLocation and the
 * FirebaseDataHandler before the views initialize. initializeViews subscribes this dialog to the
 * database node data/<id>; each snapshot replaces pLocation and redraws the counts, and
 * onDestroyView removes the subscription. Votes go through handler.updateRanking,
 * SharedPrefsHelper decides whether this location already has a vote, and signed-out users get a
 * login prompt instead.
 */
package de.zenratra.pogomap.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.zenratra.pogomap.FirebaseDataHandler;
import de.zenratra.pogomap.LoginActivity;
import de.zenratra.pogomap.R;
import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;
import de.zenratra.pogomap.util.BaseDialogFragment;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class InfoDialog extends BaseDialogFragment implements View.OnClickListener, ValueEventListener {

    // views
    private TextView nameTextView;
    private TextView foundText;
    private TextView notFoundText;
    private TextView percentText;
    private Button btnSeen;
    private Button btnNotSeen;

    // shared prefs
    private SharedPrefsHelper prefsHelper;

    // object model
    private PLocation pLocation;

    // firebase
    private FirebaseUser user; // check if user is authentified
    /**
     * Set through setHandler and used only to send votes.
     */
    private FirebaseDataHandler handler;
    /**
     * Kept so onDestroyView can detach this listener from the same node it was added to.
     */
    private DatabaseReference dataRef;

    public InfoDialog(){}

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.info_dialog, container, false);    }

    @Override
    protected void initializeViews() {
        // init views
        MaterialIconView btnNotSeen = findView(R.id.icon_not_seen);
        MaterialIconView btnSeen = findView(R.id.icon_seen);
        // Both icons go to this dialog's onClick, which tells them apart by view id.
        btnNotSeen.setOnClickListener(this);
        btnSeen.setOnClickListener(this);

        nameTextView = findView(R.id.pokename);
        // pLocation has to be set by now; its name and id are read directly.
        nameTextView.setText(pLocation.getLocalName());
        foundText = findView(R.id.txt_seen);
        notFoundText = findView(R.id.txt_not_seen);
        percentText = findView(R.id.txt_percent);

        // init firebase
        user = FirebaseAuth.getInstance().getCurrentUser();
        prefsHelper = new SharedPrefsHelper(getContext());

        // Listens on data/<id> until the view is destroyed. Every server change replaces pLocation
        // and refreshes the counts, including changes caused by this user's own vote.
        dataRef = FirebaseDatabase.getInstance().getReference("data/"+ pLocation.getId());
        dataRef.addValueEventListener(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before the base teardown so no snapshot arrives after the views are gone.
        dataRef.removeEventListener(this);
        super.onDestroyView();
    }

    /**
     * Percentage is founds over all votes times 100. For example, 3 found and 1 not found gives
     * 75.00%, and with no votes it shows 0% instead of dividing by zero.
     */
    private void updateUi(){
        foundText.setText(String.valueOf(pLocation.getFounds()));
        notFoundText.setText(String.valueOf(pLocation.getNotfounds()));
        if (pLocation.getFounds()+ pLocation.getNotfounds() != 0) {
            // Casting to double before dividing keeps the fraction of the ratio.
            double percent =  (double) pLocation.getFounds() / (pLocation.getFounds() + pLocation.getNotfounds()) *100;
            // String.format uses the default locale, so the decimal separator can be a comma.
            percentText.setText(String.format("%.2f",percent) + "%");
        } else percentText.setText("0%");
    }

    /**
     * user has clicked on thumb down or thumb up icon, so handle that
     */
    @Override
    public void onClick(View v) {
        // user was read once in initializeViews, so a login that happens while the dialog is open
        // is not seen here.
        if (user != null){
            // Whether a vote exists is looked up in SharedPrefsHelper by location id.
            if (!prefsHelper.hasVoted(pLocation.getId())) { // has not voted yet
                switch (v.getId()) {
                    case R.id.icon_seen:
                        // Seen sends a found vote (true, false), and not seen sends a not-found
                        // vote (false, true). The new counts are not set here; they arrive through
                        // onDataChange.
                        handler.updateRanking(pLocation.getId(), true, false);
                        break;
                    case R.id.icon_not_seen:
                        handler.updateRanking(pLocation.getId(), false, true);
                        break;
                }

            } else {
                // has already voted
                Snackbar.make(getDialog().getOwnerActivity().findViewById(R.id.relativeMap), getString(R.string.error_already_voted), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Signed-out users get a login snackbar on the activity and the dialog closes. The
            // activity is captured first because the action may run after this fragment is
            // dismissed.
            final Activity activity = getActivity();
            Snackbar.make(getActivity().findViewById(R.id.relativeMap), getString(R.string.need_login), Snackbar.LENGTH_LONG)
                    .setAction("login", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    })
                    .show();
            dismiss();
        }
    }

    // setter

    public void setPLocation(PLocation pLocation) {
        // Must be called before the dialog is shown, since initializeViews reads the location's
        // name and id.
        this.pLocation = pLocation;
    }

    public void setHandler(FirebaseDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Replaces the whole object with the server copy, so the counts shown match the stored
        // node, including this user's own vote.
        this.pLocation = dataSnapshot.getValue(PLocation.class);
        updateUi();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
