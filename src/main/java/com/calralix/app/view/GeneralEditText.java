/*
 * Adds nothing to EditText: each of the three constructors passes its arguments straight to the
 * matching EditText constructor, so layouts can name it with any style.
 */
package com.calralix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used from layouts.
 */
public class GeneralEditText extends EditText {

    public GeneralEditText(Context context) {
        super(context);
    }

    public GeneralEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
