// Stand-in for Google Places' Places entry point: no key or service to set up.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    public static void initialize(Context context, String apiKey) {
    }
}
