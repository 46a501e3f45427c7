package de.zenratra.pogomap;

import android.content.Context;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;

/**
 * Bridges the database to the map: writes new pokes, runs one GeoFire radius query and forwards
 * its enter, exit and ready events to the PokeUpdateListener.
 */
public class FirebaseDataHandler implements GeoQueryEventListener {

    private DatabaseReference dataRef = FirebaseDatabase.getInstance().getReference("data");
    private DatabaseReference locationRef = FirebaseDatabase.getInstance().getReference("locations");
    private DatabaseReference nameRef;

    /**
     * Every poke id gets its coordinates indexed here, and the radius query in getPokes and
     * getPokesUpdate reads this index.
     */
    private GeoFire locationGeoData = new GeoFire(locationRef);
    private GeoFire nameGeoData = new GeoFire(nameRef);

    private FirebaseUser user;
    private PokeUpdateListener callback;
    private SharedPrefsHelper sharedPrefsHelper;

    private GeoQuery geoQuery;

    public FirebaseDataHandler(Context context, PokeUpdateListener callback) {
        this.callback = callback;
        user = FirebaseAuth.getInstance().getCurrentUser();
        sharedPrefsHelper = new SharedPrefsHelper(context);
    }

    /**
     * Does nothing when no user was signed in at construction time; the user is read only once, in
     * the constructor.
     */
    public void addPoke(PLocation pokeLocation) {
        if (user != null) {

            // push() generates the key on the client, so the id is known before any write and
            // links the data entry to both geo indexes.
            String id = dataRef.push().getKey();
            //Set id and userID
            pokeLocation.setId(id);
            pokeLocation.setUserId(user.getUid());

            //Write the data
            dataRef.child(id).setValue(pokeLocation);

            //Set the location
            locationGeoData.setLocation(id, new GeoLocation(pokeLocation.getLati(), pokeLocation.getLongi()));

            //Do the same for the name reference
            // A database key can't hold a period ("Mr. Mime"), so it is stored as a comma.
            nameRef = FirebaseDatabase.getInstance().getReference("names/" + pokeLocation.getPokeName().replace(".", ","));
            // A fresh GeoFire is built per call because each poke name has its own subtree under
            // "names/", so the object cannot be shared across names.
            nameGeoData = new GeoFire(nameRef);
            nameGeoData.setLocation(id, new GeoLocation(pokeLocation.getLati(), pokeLocation.getLongi()));
        }
    }

    /**
     * Reuses one query so that moving the camera only shifts its centre; the radius given on later
     * calls is not applied.
     */
    public void getPokes(double latitude, double longitude, double radius) {
        //Check if the query has to be created
        //If yes create it
        if(geoQuery == null){
            geoQuery = locationGeoData.queryAtLocation(new GeoLocation(latitude, longitude), radius);
            geoQuery.addGeoQueryEventListener(this);
        } else {
            //Set the query to the new location so that it can update the pokes
            geoQuery.setCenter(new GeoLocation(latitude, longitude));
        }
    }

    /**
     * Replaces the stored query with a new one; the old one is detached first, so that only the
     * new query reports.
     */
    public void getPokesUpdate(double latitude, double longitude, double radius) {
        if (geoQuery != null) geoQuery.removeAllListeners();
        //Create a new query
        geoQuery = locationGeoData.queryAtLocation(new GeoLocation(latitude, longitude), radius);
        geoQuery.addGeoQueryEventListener(this);
    }

    /**
     * Counts only when exactly one of found and notFound is true; both true or both false leaves
     * the data and the voted flag untouched.
     */
    public void updateRanking(final String pokeId, final boolean found, final boolean notFound) {
        //Check if exactly one is chosen
        if (!found || !notFound) {
            if (found || notFound) {
                //Get the data from the specific location and update the ranking
                dataRef.child(pokeId).addListenerForSingleValueEvent(new ValueEventListener() {
                    // Read, then write back the whole object, so two votes arriving at once can
                    // each read the same count and one increment can be lost.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //Convert the poke data
                        PLocation updatedPLocation = dataSnapshot.getValue(PLocation.class);

                        //Update the int
                        if (found) {
                            //Update the value
                            int newValue = updatedPLocation.getFounds() + 1;
                            updatedPLocation.setFounds(newValue);
                            //Write the new value back
                            dataRef.child(updatedPLocation.getId()).setValue(updatedPLocation);
                        } else {
                            if (notFound) {
                                //Update the value
                                int newValue = updatedPLocation.getNotfounds() + 1;
                                updatedPLocation.setNotfounds(newValue);
                                //Write the new value back
                                dataRef.child(updatedPLocation.getId()).setValue(updatedPLocation);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // No count was written, so the vote may be given again.
                        sharedPrefsHelper.setVoted(pokeId, false);
                    }
                });
                //Remember locally that this poke has been voted on
                sharedPrefsHelper.setVoted(pokeId, true);
            }
        }
    }

    //Listener functions
    @Override
    public void onKeyEntered(String key, GeoLocation location) {
        //Get the snapshot
        dataRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            // Each key that enters the query needs a second read, because the geo index holds only
            // coordinates and the full poke data lives under "data".
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Convert the poke data
                PLocation pokeLocation = dataSnapshot.getValue(PLocation.class);
                if (pokeLocation != null) callback.onPokeAdded(pokeLocation);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onKeyExited(String key) {
        // Passes only the key, since the receiver tracks markers by poke id.
        callback.onPokeRemoved(key);
    }

    @Override
    public void onKeyMoved(String key, GeoLocation location) {

    }

    @Override
    public void onGeoQueryReady() {
        callback.onLoadingDone();
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        callback.onLoadingDone();
    }

    public interface PokeUpdateListener {
        void onPokeAdded(PLocation poke);

        void onPokeRemoved(String key);

        void onLoadingDone();
    }
}
