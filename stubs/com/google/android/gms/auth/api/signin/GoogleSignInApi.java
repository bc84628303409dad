package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for GoogleSignInApi of Google Play services (play-services-auth), which no registry here
 * serves. No sign-in screen exists here and nothing signs in on its own: the sign-in intent's
 * action is handled by nothing, and a result succeeds only when the intent handed back carries a
 * GoogleSignInAccount under GoogleSignInAccount.EXTRA_ACCOUNT, which only a test or a run puts there.
 */
public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult((GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA_ACCOUNT));
    }
}
