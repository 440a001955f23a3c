/*
 * Builds Firebase Storage references to numbered photo images, choosing a city-specific or shared
 * folder by the number's parity.
 */
package com.privotra.android.sunshine;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class City {
    final static int GMT_OFFSET=1;
    public static final int PHOTOS=15;
    private static String INIT="c";
    private static String TYPE=".png";

    private static final String COUNTRY="UK";
    private static final String FOLDER_PHOTOS="Photos";
    private static final String FOLDER_COMMONS="commons";
    public static final String NAME="Chelmsford";

    public static StorageReference getPhotoRef(int nr){
        String refPhotoToday;
        // Even numbers use the city folder, odd ones the shared folder: 4 gives
        // "Photos/UK/Chelmsford/c4.png", 3 gives "Photos/UK/commons/c3.png".
        if (nr %2==0)
            refPhotoToday= FOLDER_PHOTOS+"/"+COUNTRY+"/"+City.NAME+"/"+INIT+Integer.toString(nr)+TYPE;
        else
            refPhotoToday= FOLDER_PHOTOS+"/"+COUNTRY+"/"+FOLDER_COMMONS+"/"+INIT+Integer.toString(nr)+TYPE;
        // The path is resolved under the default bucket's root reference.
        return FirebaseStorage.getInstance().getReference().child(refPhotoToday);
    }
}
