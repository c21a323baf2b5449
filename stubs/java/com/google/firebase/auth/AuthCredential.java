// Stand-in for a Firebase Auth credential: the provider it is from and the tokens that provider
// gave (for Google: the Google ID token and, optionally, an access token).
package com.google.firebase.auth;

/**
 * Concrete here, unlike the library's abstract AuthCredential.
 */
public class AuthCredential {
    private final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    /** The provider id, e.g. "google.com". */
    public String getProvider() {
        return provider;
    }
}
