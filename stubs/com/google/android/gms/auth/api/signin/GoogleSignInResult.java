// Stand-in for Google Play services' GoogleSignInResult (not that library): the outcome of a
// sign-in.
package com.google.android.gms.auth.api.signin;

/**
 * A sign-in succeeded when it holds an account.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
