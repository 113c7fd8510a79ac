/*
 * A plain TextView subclass whose only constructor is the two-argument one used when inflating
 * layouts.
 */
package com.brinorio.dnc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ViewResultButton extends TextView {
    public ViewResultButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
