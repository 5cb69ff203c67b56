// Stand-in for the rotate-layout library (not served here): a FrameLayout that turns its children
// by an angle.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Each child is turned about its centre by the angle in degrees. Its size is not swapped, so the
 * layout suits multiples of 180 degrees (the app flips between 0 and 180).
 */
public class RotateLayout extends FrameLayout {
    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotation(angle);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setRotation(angle);
    }
}
