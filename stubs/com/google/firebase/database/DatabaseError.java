/*
 * Stand-in for the Firebase Realtime Database DatabaseError. The in-memory database never fails,
 * so none is ever made; listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
