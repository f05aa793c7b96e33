/*
 * Extends the Material TabLayout so that, after every measure pass, it picks fixed tabs when the
 * tabs' combined measured width fits within the display width and scrollable tabs otherwise.
 */
package com.norlarex.orderconfirmation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabLayout2 extends TabLayout {
    public TabLayout2(Context context) {
        super(context);
    }

    public TabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout2(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int width, final int height) {
        super.onMeasure(width, height);

        // With no tabs the mode is left as it was.
        if (getTabCount() == 0) {
            return;
        }

        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Compares against the full display width, not against the width this view was given.
        final int measureTabWidth = metrics.widthPixels;

        int totalTabWidth = 0;

        for ( int x = 0; x < getTabCount(); x++ ) {
            final View tabChild = getTabAt( x ).view;
            // Widths come from the measure pass just made by super.onMeasure under the mode that
            // was then in effect.
            totalTabWidth += tabChild.getMeasuredWidth();
        }

        // fixed tabs when they all fit on the screen, scrollable otherwise
        final int newMode = ( totalTabWidth <= measureTabWidth ) ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;

        // Sets the mode on every measure pass, so it follows changes in the tab count and the tab
        // labels.
        this.setTabMode( newMode );
    }
}
