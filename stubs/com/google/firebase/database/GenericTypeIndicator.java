/*
 * Stand-in for the Firebase Realtime Database GenericTypeIndicator: subclassed anonymously so that
 * DataSnapshot.getValue can read the generic type T.
 */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
