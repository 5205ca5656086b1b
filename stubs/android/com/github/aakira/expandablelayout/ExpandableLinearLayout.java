// Stand-in for the expandable-layout library (no registry serves it): a linear layout that shows
// or hides its content, telling its listener before each change.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggle() {
        boolean open = getVisibility() != VISIBLE;
        if (listener != null) {
            if (open) listener.onPreOpen(); else listener.onPreClose();
        }
        setExpanded(open);
    }
}
