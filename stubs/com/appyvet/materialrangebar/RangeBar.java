// Stand-in for the range bar library: a line with two pins on whole ticks from 0 to the tick end.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two pins on ticks 0..tickEnd; a drag moves the nearer pin to the nearest tick, never past the
 * other pin, and reports the new range.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int tickEnd, left, right;
    /** The pin being dragged: 0 none, 1 left, 2 right. */
    private int dragging;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the last tick and puts the pins at 0 and that tick.
     */
    public void setTickEnd(float end) {
        tickEnd = Math.max(0, (int) end);
        left = 0;
        right = tickEnd;
        report();
    }

    public int getLeftIndex() {
        return left;
    }

    public int getRightIndex() {
        return right;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void report() {
        invalidate();
        if (listener != null) listener.onRangeChangeListener(this, left, right, "" + left, "" + right);
    }

    private float xOf(int tick) {
        float span = getWidth() - 4 * radius;
        return 2 * radius + (tickEnd == 0 ? 0 : span * tick / tickEnd);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (5 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(xOf(0), y, xOf(tickEnd), y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 4 * radius;
        int tick = span <= 0 ? 0 : Math.round((event.getX() - 2 * radius) / span * tickEnd);
        tick = Math.max(0, Math.min(tickEnd, tick));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getX();
                dragging = Math.abs(x - xOf(left)) < Math.abs(x - xOf(right))
                        || (x < xOf(left) && left == right) ? 1 : 2;
                // fall through: a tap moves the nearer pin as well
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1 && Math.min(tick, right) != left) {
                    left = Math.min(tick, right);
                    report();
                } else if (dragging == 2 && Math.max(tick, left) != right) {
                    right = Math.max(tick, left);
                    report();
                }
                return true;
            default:
                dragging = 0;
                return true;
        }
    }
}
