// Stand-in for the expandable-layout library (no registry serves it): the listener its layout calls.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();
}
