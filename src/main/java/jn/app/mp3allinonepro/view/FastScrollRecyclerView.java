/*
 * Draws a scroll thumb at the right edge over the list after the RecyclerView has drawn, placed by
 * the current scroll offset. While dragging, it also draws a circle with the section name next to
 * the thumb. Touches that start in a 24 dp strip at the right edge are taken by onThumbTouch from
 * both the intercept and touch handlers. There, the finger's height picks an adapter position to
 * scroll to and, for a SectionedAdapter, the section to show. The dragging and section fields link
 * touch handling to drawing. Section keeps its last name between drags but is shown only while
 * dragging.
 */
package jn.app.mp3allinonepro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView with a scroll thumb at its right edge. Dragging the thumb scrolls the list and
 * shows, in a popup, the section name that the adapter gives for the row under it.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /**
     * Implemented by adapters that name the section of each row (e.g. its first letter).
     */
    public interface SectionedAdapter {
        @NonNull
        String getSectionName(int position);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept so that the sizes below can be given in dp and turned into pixels.
     */
    private final float density;
    private boolean dragging;
    private String section;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.GRAY);
        popupPaint.setColor(Color.DKGRAY);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(32 * density);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
    }

    public void setPopupBgColor(int color) {
        popupPaint.setColor(color);
    }

    public void setPopupTextColor(int color) {
        popupTextPaint.setColor(color);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        // The distance the list can scroll. When the content fits, range is 0 or less and no thumb
        // is drawn, which also keeps the division below from dividing by zero.
        int range = computeVerticalScrollRange() - getHeight();
        if (range <= 0) {
            return;
        }
        float thumbHeight = 48 * density;
        // The thumb's top moves from 0 to the height less the thumb as the offset goes from 0 to
        // range. For example, a height of 1000, a thumb of 96 and an offset of half the range give
        // a top of 452.
        float top = (getHeight() - thumbHeight) * computeVerticalScrollOffset() / range;
        c.drawRect(getWidth() - 6 * density, top, getWidth(), top + thumbHeight, thumbPaint);
        if (dragging && section != null) {
            float size = 64 * density;
            // The popup's centre follows the middle of the thumb, clamped so the whole circle
            // stays inside the view.
            float y = Math.max(size / 2, Math.min(getHeight() - size / 2, top + thumbHeight / 2));
            c.drawCircle(getWidth() - size, y, size / 2, popupPaint);
            // The baseline is dropped by a third of the text size so the centred text sits roughly
            // in the middle of the circle.
            c.drawText(section, getWidth() - size, y + popupTextPaint.getTextSize() / 3, popupTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting lets a thumb drag take the events away from the rows under the finger.
        return onThumbTouch(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return onThumbTouch(e) || super.onTouchEvent(e);
    }

    private boolean onThumbTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided only on down; later events follow that choice until up or cancel. The 24 dp
            // touch strip is wider than the 6 dp thumb that is drawn.
            dragging = getAdapter() != null && e.getX() > getWidth() - 24 * density;
        }
        if (!dragging) {
            return false;
        }
        // Up or cancel ends the drag, and the invalidate below then redraws without the popup.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        } else if (getAdapter().getItemCount() > 0) {
            // Uses the finger's share of the view's height. For example, at 30% of 100 items,
            // round(0.3 * 99) gives position 30.
            float fraction = Math.max(0f, Math.min(1f, e.getY() / getHeight()));
            int position = Math.round(fraction * (getAdapter().getItemCount() - 1));
            scrollToPosition(position);
            if (getAdapter() instanceof SectionedAdapter) {
                section = ((SectionedAdapter) getAdapter()).getSectionName(position);
            }
        }
        invalidate();
        // Consumes every event while dragging, so the list does not scroll on its own as well.
        return true;
    }
}
