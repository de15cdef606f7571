package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, the sign-in service: the user is always signed in, as the seeded
 * account ("pilot" in stubs/seed.json) or as the uid named by the system property
 * firebase.auth.uid.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.auth.uid", "pilot"));
    }
}
