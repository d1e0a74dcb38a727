// Stand-in for BottomBar (com.roughike.bottombar): tabs read from app:bb_tabXmlResource, each fires its id.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorsara.curetomerv3.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTabId;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int xml = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        try (XmlResourceParser p = context.getResources().getXml(xml)) {
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG || !"tab".equals(p.getName())) continue;
                int titleRes = p.getAttributeResourceValue(null, "title", 0);
                BottomBarTab tab = new BottomBarTab(context, p.getAttributeResourceValue(null, "id", 0),
                        titleRes != 0 ? context.getString(titleRes) : p.getAttributeValue(null, "title"));
                tab.setOnClickListener(v -> select(v.getId()));
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                tabs.add(tab);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the BottomBar tabs", e);
        }
        select(tabs.get(0).getId());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(currentTabId);
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    private void select(int tabId) {
        // Reselecting the current tab reports nothing; the library can report it to an
        // OnTabReselectListener, which this stub lacks.
        if (tabId == currentTabId) return;
        currentTabId = tabId;
        for (BottomBarTab tab : tabs) {
            tab.setSelected(tab.getId() == tabId);
            tab.setAlpha(tab.getId() == tabId ? 1f : 0.6f);
        }
        if (listener != null) listener.onTabSelected(tabId);
    }
}
