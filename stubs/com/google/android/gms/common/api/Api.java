package com.google.android.gms.common.api;

/**
 * Stand-in for Api of Google Play services (com.google.android.gms:play-services-base), which no
 * registry here serves: names an API a GoogleApiClient is built with; O is its options type.
 */
public final class Api<O> {
}
