/*
 * Stand-in for the ShadowLayout view library, which no reachable registry serves: a plain
 * container that holds its children as a FrameLayout does, without the drawn shadow.
 */
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
