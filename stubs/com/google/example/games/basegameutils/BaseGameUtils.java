// Stand-in for the Play games sample helper BaseGameUtils (not that code).
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers around sign-in failures.
 */
public class BaseGameUtils {
    /**
     * A stand-in ConnectionResult has no resolution to start, so this always returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        return false;
    }
}
