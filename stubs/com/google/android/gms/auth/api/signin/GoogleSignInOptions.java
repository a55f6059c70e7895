// Stand-in for Google Play services' GoogleSignInOptions (not that library): the options a
// sign-in asks for.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in requests: the e-mail, an id token and a server auth code, each for a client id.
 */
public class GoogleSignInOptions {
    /**
     * The default sign-in: the basic profile only.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    final boolean requestEmail;
    final String idTokenClientId;
    final String serverAuthClientId;

    GoogleSignInOptions(boolean requestEmail, String idTokenClientId, String serverAuthClientId) {
        this.requestEmail = requestEmail;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthClientId = serverAuthClientId;
    }

    /**
     * Starts from given options and adds requests.
     */
    public static class Builder {
        private boolean requestEmail;
        private String idTokenClientId;
        private String serverAuthClientId;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            idTokenClientId = options.idTokenClientId;
            serverAuthClientId = options.serverAuthClientId;
        }

        /**
         * Requests the e-mail address.
         */
        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * Requests an id token for the given server client id.
         */
        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        /**
         * Requests a server auth code for the given server client id.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, idTokenClientId, serverAuthClientId);
        }
    }
}
