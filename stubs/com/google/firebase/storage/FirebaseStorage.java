// Stand-in for Firebase Storage, which the package registries here do not serve: it hands out
// references to paths in one storage bucket and fetches nothing.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /**
     * Unlike Firebase, this needs no initialised default FirebaseApp.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The bucket's root, whose path is empty. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
