/*
 * Stand-in for the Firebase Realtime Database DatabaseReference (see FirebaseDatabase): a path in
 * the in-memory tree that can be written.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        // UUID keys don't sort by creation time, unlike real push keys.
        return child(UUID.randomUUID().toString());
    }

    public String getKey() {
        return key();
    }

    /** Writes the value (null deletes it); the local tree changes at once, listeners hear later. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return new Task<>(null, null);
    }

    /** Priorities only order children on the server; this stand-in keeps none. */
    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    /** GeoFire names this type in its write calls; the app passes no completion listener. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
