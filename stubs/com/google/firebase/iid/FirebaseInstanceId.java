// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): no messaging server hands
// out tokens here, so this process makes its own instance token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, unlike Firebase's, which may return null.
     */
    public String getToken() {
        return token;
    }
}
