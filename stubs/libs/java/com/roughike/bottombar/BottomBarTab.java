// Stand-in for BottomBar's BottomBarTab: one clickable title.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BottomBarTab extends TextView {
    /**
     * Shows only a title; the library's tabs also show an icon.
     */
    BottomBarTab(Context context, int id, CharSequence title) {
        super(context);
        setId(id);
        setText(title);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
    }
}
