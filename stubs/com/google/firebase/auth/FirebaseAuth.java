/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt): nobody is signed in until
 * signInAnonymously, which signs in a new user with a random uid and always succeeds.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // A new uid on each call; real sign-in keeps one.
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return new Task<>(null, null);
    }
}
