// Stand-in for Google Play services' GoogleSignInAccount (not that library). The stand-in sign-in
// never succeeds, so no account is ever handed out.
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account.
 */
public class GoogleSignInAccount {
    String email;
    String idToken;
    String id;

    /**
     * The account's e-mail address.
     */
    public String getEmail() {
        return email;
    }

    /**
     * The id token for the server.
     */
    public String getIdToken() {
        return idToken;
    }

    /**
     * The account's user id.
     */
    public String getId() {
        return id;
    }
}
