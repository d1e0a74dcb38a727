// Stand-in for Google Places' Autocomplete: builds the picker intent and reads the picked Place back.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String ID = "place_id", NAME = "place_name", ADDRESS = "place_address", LAT = "place_lat", LNG = "place_lng";

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(ID), intent.getStringExtra(NAME), intent.getStringExtra(ADDRESS),
                new LatLng(intent.getDoubleExtra(LAT, 0), intent.getDoubleExtra(LNG, 0)));
    }

    public static final class IntentBuilder {
        /**
         * The mode, the fields, the type filter and the country are all ignored here, whereas
         * Google Places uses them to narrow its suggestions.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setTypeFilter(TypeFilter filter) { return this; }

        public IntentBuilder setCountry(String country) { return this; }

        public Intent build(Context context) { return new Intent(context, AutocompleteActivity.class); }
    }
}
