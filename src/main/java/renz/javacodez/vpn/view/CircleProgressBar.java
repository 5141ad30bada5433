/*
 * Draws an arc for a progress value and animates changes to it. Each setter invalidates, so onDraw
 * repaints with the new max, colour or progress.
 */
package renz.javacodez.vpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring drawn in its colour over progress/max of the circle. */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    /**
     * A float, so animation frames between whole values draw smoothly.
     */
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Animates over 500 ms from the value shown now, not from zero, redrawing on each frame.
     */
    public void setProgressWithAnimation(int target) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the 8 dp stroke inside the view rather than clipped
        // at its edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 of max 100 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360 * progress / max, false, paint);
    }
}
