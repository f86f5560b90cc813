/*
 * Stand-in for the Google Play services API token (Api) that app.play.SignInHelper adds to its
 * GoogleApiClient through Games.API. The local sign-in of the GoogleApiClient stand-in needs no
 * API, so the token holds nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
