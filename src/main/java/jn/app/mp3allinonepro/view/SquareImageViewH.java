/*
 * Makes the view square by using the height that the ImageView measured for its width too.
 */
package jn.app.mp3allinonepro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView as wide as it is high.
 */
public class SquareImageViewH extends AppCompatImageView {
    public SquareImageViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is replaced by the height, so any width from the layout is ignored;
        // for example, 120 px high gives 120 px wide.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
}
