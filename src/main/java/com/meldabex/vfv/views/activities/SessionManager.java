package com.meldabex.vfv.views.activities;

/**
 * The signed-in user's JWT token for this run of the app; the "token" preference keeps it across
 * runs.
 */
public class SessionManager {

    public static String authToken;
}
