/* Stand-in for Firebase Realtime Database's DatabaseError: only a type for ValueEventListener.onCancelled, which the in-memory tree never calls. */
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
