/*
 * Draws three equal bars separated by gaps of the same width, each reaching from a random height
 * down to the bottom. While visible, it schedules its next redraw 150 ms later, so the bars keep
 * changing with no outside calls.
 */
package jn.app.mp3allinonepro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A row of bars that rise and fall at random, redrawn a few times a second while shown.
 */
public class MusicVisualizer extends View {
    private static final int BARS = 3;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Three bars and two gaps make five equal widths; for example, 100 px gives 20 px bars
        // starting at 0, 40 and 80.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * 2 * barWidth;
            // The top falls anywhere in the upper 80% of the view, so every bar is at least a
            // fifth of the height tall.
            canvas.drawRect(left, getHeight() * random.nextFloat() * 0.8f, left + barWidth, getHeight(), paint);
        }
        // The redraw loop stops once the view is not VISIBLE and resumes only when onDraw runs
        // again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(150);
        }
    }
}
