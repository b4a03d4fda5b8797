/*
 * Stand-in for chrisbanes' PhotoView (not served by any registry): an ImageView, showing the
 * whole image centred as PhotoView starts out; it takes no zoom gestures.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
