// Stand-in for Google Maps' MapView: a plain view that lists its map's markers; lifecycle calls are no-ops.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(200, 230, 201));
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * Calls back before returning, unlike Google Maps, which delivers the map asynchronously on
     * the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) { callback.onMapReady(map); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = paint.getTextSize() * 1.5f;
        for (MarkerOptions m : map.markers) {
            canvas.drawText("\u25CF " + m.getTitle(), paint.getTextSize(), y, paint);
            y += paint.getTextSize() * 1.5f;
        }
    }

    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onLowMemory() {}
}
