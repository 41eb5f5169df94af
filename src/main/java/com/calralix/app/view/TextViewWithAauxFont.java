/*
 * A TextView that can swap in a thin font loaded from the app's assets. All three constructors run
 * init, so inflated and code-built views behave alike. The field initialiser runs before the
 * constructor body, so mDebug is already true when init reads it. When the font is loaded, each
 * instance creates its own Typeface.
 */
package com.calralix.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view with the aaux thin font, applied only when debug mode is off.
 */
public class TextViewWithAauxFont extends TextView {
	private Typeface mTypeface;
	private boolean mDebug = true;
	
	public TextViewWithAauxFont(Context context) {
        super(context);
        init();
    }

    public TextViewWithAauxFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithAauxFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!mDebug) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/aauxthin.ttf");
            setTypeface(mTypeface);
        }
    }
}
