// Stand-in for the expandable-layout library (no registry serves it): a listener with empty methods.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }
}
