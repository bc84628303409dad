package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Stand-in for GoogleSignInAccount of Google Play services (play-services-auth), which no registry
 * here serves: the signed-in user's id, email and display name. There is no sign-in screen here;
 * a test or run hands an account back in the result intent of the sign-in request:
 * {@code data.putExtra(GoogleSignInAccount.EXTRA_ACCOUNT, new GoogleSignInAccount(id, email, name))}.
 */
public class GoogleSignInAccount implements Serializable {

    /** Extra key of the result intent under which the sign-in screen returns the account. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
