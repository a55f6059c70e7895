// Stand-in for Google Play services' Auth (not that library): a sign-in API whose results never
// succeed.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The Google sign-in API: its key for GoogleApiClient.Builder.addApi and its entry points.
 */
public final class Auth {
    /**
     * Names the sign-in API when a client is built.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    /**
     * Makes the sign-in intent and reads its result.
     */
    public static final class GoogleSignInApi {
        GoogleSignInApi() {
        }

        /**
         * The intent of Play services' sign-in screen; callers start it only where Play services
         * is installed.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .setPackage("com.google.android.gms");
        }

        /**
         * This stand-in reads no account from the returned data, so the result is never a success.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null);
        }
    }
}
