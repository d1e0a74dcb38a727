// Stand-in for Google Places' autocomplete picker: type an address, optionally ending "@lat,lng", and use it.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText edit = new EditText(this);
        edit.setId(android.R.id.edit);
        edit.setHint("Address");
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Use this address");
        button.setOnClickListener(v -> {
            String text = edit.getText().toString().trim();
            double lat = 0, lng = 0;
            int at = text.lastIndexOf('@');
            if (at >= 0) {
                String[] parts = text.substring(at + 1).split(",");
                try {
                    lat = Double.parseDouble(parts[0].trim());
                    lng = Double.parseDouble(parts[1].trim());
                    text = text.substring(0, at).trim();
                } catch (RuntimeException e) {
                    lat = lng = 0;
                }
            }
            // Only the name, address and coordinates come back, so the Place has a null id;
            // Google's picker can return the picked place's id.
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.NAME, text).putExtra(Autocomplete.ADDRESS, text)
                    .putExtra(Autocomplete.LAT, lat).putExtra(Autocomplete.LNG, lng));
            finish();
        });
        layout.addView(edit);
        layout.addView(button);
        setContentView(layout);
    }
}
