package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for SignInButton of Google Play services (com.google.android.gms:play-services-base),
 * which no registry here serves: a plain button whose text follows its size. As in the library,
 * it only looks the part; the app's own click listener starts the sign-in.
 */
public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    public void setSize(int size) {
        setText(size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    /** The library no longer lets scopes change the button; neither does this. */
    public void setScopes(Scope[] scopes) {
    }
}
