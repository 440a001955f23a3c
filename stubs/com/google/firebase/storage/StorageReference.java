// Stand-in for Firebase Storage, which the package registries here do not serve: a reference is
// the path of a file or folder in the bucket, built from the children given.
package com.google.firebase.storage;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The reference below this one; childPath may hold several segments joined by '/'. */
    public StorageReference child(String childPath) {
        // Joins childPath as given, while Firebase normalises its slashes.
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public String getPath() {
        return path;
    }
}
