package com.google.android.gms.common.api;

/**
 * Stand-in for Scope of Google Play services (com.google.android.gms:play-services-base), which no
 * registry here serves: one OAuth scope a sign-in asks for, such as "email".
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
