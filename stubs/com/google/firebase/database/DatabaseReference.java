// Stand-in for the Firebase Realtime Database client's DatabaseReference: a "/"-separated path
// into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** Stores the object's fields as the tree at this node, replacing what was there. */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject node = database.root;
            String[] names = names();
            for (int i = 0; i < names.length - 1; i++) {
                if (!(node.get(names[i]) instanceof JsonObject)) {
                    node.add(names[i], new JsonObject());
                }
                node = node.getAsJsonObject(names[i]);
            }
            node.add(names[names.length - 1], new Gson().toJsonTree(value));
        }
    }

    /** Delivers a snapshot of this node once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        synchronized (database) {
            node = database.root;
            for (String name : names()) {
                node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
            }
            node = node == null ? null : node.deepCopy();
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private String[] names() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
