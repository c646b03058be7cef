/* Stand-in for Firebase Realtime Database's ValueEventListener: receives a DataSnapshot (the stand-in never cancels). */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
