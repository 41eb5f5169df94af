/*
 * Adds nothing to Button: each of the three constructors passes its arguments straight to the
 * matching Button constructor, so layouts can name it with any style.
 */
package com.calralix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used from layouts.
 */
public class GeneralButton extends Button {

    public GeneralButton(Context context) {
        super(context);
    }

    public GeneralButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
