/*
 * Draws a white icon that morphs between a play triangle and two pause bars, built as one path of
 * two four-point shapes whose corners depend on progress. transformToPlay and transformToPause
 * either set progress at once or start an ObjectAnimator on the "progress" property. Each
 * setProgress calls invalidateSelf so draw rebuilds the path.
 */
package jn.app.mp3allinonepro.widget;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play triangle that turns into two pause bars and back. progress is 0 for play, 1 for pause;
 * the animated transforms move it there over a fifth of a second.
 */
public class PlayPauseDrawable extends Drawable {
    /**
     * Shared by every draw; setAlpha and setColorFilter change this paint, so they affect the next
     * draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public PlayPauseDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void transformToPlay(boolean animate) {
        moveTo(0f, animate);
    }

    public void transformToPause(boolean animate) {
        moveTo(1f, animate);
    }

    private void moveTo(float target, boolean animate) {
        if (animate) {
            // The animator finds setProgress and getProgress through the property name, so
            // renaming them stops the animation. It starts from the current progress, so reversing
            // mid-way continues from the shape on screen.
            ObjectAnimator.ofFloat(this, "progress", progress, target).setDuration(200).start();
        } else {
            setProgress(target);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The icon fills a centred box half the bounds' width and height. For bounds 0,0,100,100
        // this gives w = h = 50 and left = top = 25, so the icon spans 25 to 75.
        float w = b.width() / 2f, h = b.height() / 2f, left = b.left + w / 2, top = b.top + h / 2;
        // Each half goes from one half of the triangle to one bar as progress goes from 0 to 1.
        float gap = w / 6 * progress, tip = h / 4 * (1 - progress);
        // The path is a field kept between draws, so without this reset each frame's shapes would
        // pile onto the previous ones.
        path.reset();
        // Left shape: at progress 0, with the box above, gap is 0 and tip is 12.5, giving (25,25),
        // (50,37.5), (50,62.5), (25,75). At 1, gap is about 8.3 and tip is 0, giving a bar from x
        // 25 to 41.7.
        path.moveTo(left, top);
        path.lineTo(left + w / 2 - gap, top + tip);
        path.lineTo(left + w / 2 - gap, top + h - tip);
        path.lineTo(left, top + h);
        path.close();
        // Right shape: at progress 0 its two outer corners meet at (75,50), the triangle's point.
        // At 1 it is a bar from x 58.3 to 75.
        path.moveTo(left + w / 2 + gap, top + tip);
        path.lineTo(left + w, top + h / 2 * (1 - progress));
        path.lineTo(left + w, top + h - h / 2 * (1 - progress));
        path.lineTo(left + w / 2 + gap, top + h - tip);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
