/*
 * Two-thumb range bar for choosing a trim span, with an optional yellow playback marker. Values
 * run from 0 to maxValue, and the thumbs stay progressMinDiff apart where the range allows. Every
 * thumb change goes through changed(), which reports both values to the listener and redraws. A
 * press picks the nearer thumb and the drag moves it until the next press; setSliceBlocked(true)
 * makes the bar ignore touches.
 */
package com.calsaro.cutmutevideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TrimVideoSeek extends View {
    private final Paint paint = new Paint();
    private SeekBarChangeListener listener;
    private int maxValue, leftProgress, rightProgress, progressMinDiff;
    private int videoProgress = -1;
    private boolean sliceBlocked, draggingLeft;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public TrimVideoSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int progress) {
        // Clamped to [0, right - minDiff]: for example, right 7000, minDiff 2000 and a request of
        // 6000 give 5000. If right - minDiff is negative, 0 wins.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        changed();
    }

    public void setRightProgress(int progress) {
        // Clamped to [left + minDiff, maxValue], with maxValue applied last, so maxValue wins when
        // the gap cannot fit.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        changed();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    private void changed() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    /**
     * The track is inset by the thumb radius, half the height, on each side: width 500, height 50,
     * maxValue 10000 and value 5000 give 25 + 450 * 0.5 = 250. The max(..., 1) avoids dividing by
     * zero before maxValue is set.
     */
    private float toX(int value) {
        float radius = getHeight() / 2f;
        return radius + (getWidth() - 2 * radius) * value / Math.max(maxValue, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float radius = getHeight() / 2f;
        // Inverse of toX, truncated and not clamped, because the setters clamp.
        int value = (int) ((event.getX() - radius) * maxValue / (getWidth() - 2 * radius));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb is chosen on press only, and ties go to the right thumb: with left 0 and
            // right 10000, a press at 5000 picks right.
            draggingLeft = Math.abs(value - leftProgress) < Math.abs(value - rightProgress);
        }
        if (draggingLeft) {
            setLeftProgress(value);
        } else {
            setRightProgress(value);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, left = toX(leftProgress), right = toX(rightProgress);
        paint.setColor(Color.LTGRAY);
        // The track bar spans the middle half of the height, and the thumbs are circles of radius
        // y, so their diameter is the full height.
        canvas.drawRect(0, y / 2, getWidth(), y * 1.5f, paint);
        paint.setColor(Color.CYAN);
        canvas.drawRect(left, y / 2, right, y * 1.5f, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(left, y, y, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(right, y, y, paint);
        if (videoProgress >= 0) {
            paint.setColor(Color.YELLOW);
            canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
        }
    }
}
