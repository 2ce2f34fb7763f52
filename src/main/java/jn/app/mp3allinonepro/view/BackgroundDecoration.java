/*
 * Fills the RecyclerView's whole canvas with one colour each time the list draws.
 */
package jn.app.mp3allinonepro.view;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * Paints the list's background colour behind its rows.
 */
public class BackgroundDecoration extends RecyclerView.ItemDecoration {
    private final int color;

    public BackgroundDecoration(int color) {
        this.color = color;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // An ItemDecoration's onDraw runs before the rows are drawn, so the colour stays behind
        // them.
        c.drawColor(color);
    }
}
