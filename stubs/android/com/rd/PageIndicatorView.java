// Stand-in for the PageIndicatorView library (no registry serves it): a row of dots, one a page.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF9E9E9E);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
