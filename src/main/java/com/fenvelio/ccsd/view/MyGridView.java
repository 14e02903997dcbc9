package com.fenvelio.ccsd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with an unbounded height so every item is laid out (for use inside a scroll view)
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size is shifted right by 2 because the top two bits of a measure spec hold the mode,
        // leaving 30 bits for the size.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                 MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, measureSpec);
    }
}
