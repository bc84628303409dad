package com.google.android.gms.common;

/**
 * Stand-in for ConnectionResult of Google Play services (com.google.android.gms:play-services-base),
 * which no registry here serves: what GoogleApiClient.OnConnectionFailedListener is told. The
 * stand-in client connects to no service, so it never reports a failure.
 */
public class ConnectionResult {
}
