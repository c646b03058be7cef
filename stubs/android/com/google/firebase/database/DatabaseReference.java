/* Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree; setValue writes at once. */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    /** path may hold slashes, e.g. "a/b". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, append(this.path, path));
    }

    /** Maps become child nodes; null deletes this node. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
