package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result codes (Play services is not on any registry).
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
