package in.co.pelbevik.dmb.smartac.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.co.pelbevik.dmb.smartac.R;

/**
 * The line above a remote slider: it is drawn from the left edge up to the selected position.
 * The type names the slider: 102 mode (positions 0 to 4), 103 fan (0 to 6), any other the
 * temperature (0 to 22, one a degree from 10 to 32).
 */
public class LineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(getResources().getInteger(R.integer.lineview_stroke_width));
    }

    public void setProgress(int type, int progress) {
        int max = type == 102 ? 4 : type == 103 ? 6 : 22;
        fraction = Math.max(0, Math.min(progress, max)) / (float) max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth() * fraction, y, paint);
    }
}
