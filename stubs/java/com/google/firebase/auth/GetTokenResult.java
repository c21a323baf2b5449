// Stand-in for a Firebase ID-token result: the token a signed-in user presents to a server
// (the app sends it as "Bearer <token>").
package com.google.firebase.auth;

public final class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
