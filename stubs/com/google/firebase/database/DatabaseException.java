package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseException, thrown when an object can't be written or read.
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
