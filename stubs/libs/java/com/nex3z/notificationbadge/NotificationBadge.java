// Stand-in for NotificationBadge (com.nex3z.notificationbadge): a round counter, hidden at 0.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NotificationBadge extends TextView {
    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(211, 47, 47));
            setBackground(dot);
            setTextColor(Color.WHITE);
        }
        setGravity(Gravity.CENTER);
        clear(false);
    }

    /**
     * The animate flag is ignored here, while the library animates the badge change.
     */
    public void setNumber(int number, boolean animate) {
        if (number == 0) {
            clear(animate);
            return;
        }
        setText(String.valueOf(number));
        setVisibility(VISIBLE);
    }

    public void clear(boolean animate) {
        setText("");
        setVisibility(INVISIBLE);
    }
}
