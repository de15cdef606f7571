package com.mellazo.sagaspace;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.sagaspace";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final int VERSION_CODE = 352;
    public static final String VERSION_NAME = "2.135.02";
}
