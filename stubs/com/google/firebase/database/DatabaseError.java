package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError, handed to onCancelled.
 */
public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
