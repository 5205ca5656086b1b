// Stand-in for the PinView library's code-entry view (no registry serves it): a plain edit text.
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
