// Stand-in for Google Play services' Api: only what this project names (Games.API).
package com.google.android.gms.common.api;

public final class Api {
}
