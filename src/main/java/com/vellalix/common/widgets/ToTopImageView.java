package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating "back to top" button: an ImageView that the page shows once the list has scrolled
 * and that can be dragged (the page sets its click and touch listeners).
 */
public class ToTopImageView extends ImageView {

    public ToTopImageView(Context context) {
        super(context);
    }

    public ToTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToTopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
