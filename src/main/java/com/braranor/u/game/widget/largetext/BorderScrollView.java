/*
 * Extends ScrollView to call a listener whenever a scroll change lands at the top or bottom edge
 * of its single child.
 */
package com.braranor.u.game.widget.largetext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when a scroll reaches the top or the bottom of its content.
 */
public class BorderScrollView extends ScrollView {

    private ScrollChangeListener listener;

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView holds one child, so child 0 is the whole scrolled content.
        View content = getChildAt(0);
        if (listener == null || content == null) {
            return;
        }
        // t is the new vertical offset. The bottom counts as reached once the offset plus the view
        // height covers the content: a 400 px view over 1000 px of content reaches it at t = 600.
        // Offsets between the edges call nothing, and each change that lands on an edge reports it
        // again.
        if (t <= 0) {
            listener.onScrollToTop();
        } else if (t + getHeight() >= content.getHeight()) {
            listener.onScrollToBottom();
        }
    }
}
