package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for GoogleSignInResult of Google Play services (play-services-auth), which no registry
 * here serves: a sign-in succeeded when it returned an account.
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
