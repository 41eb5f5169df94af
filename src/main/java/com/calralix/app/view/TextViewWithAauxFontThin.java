/*
 * Same font handling as the plain variant: every constructor runs init, which loads and applies
 * the asset font only when mDebug is false. The field initialiser sets the flag before init runs.
 * Each instance loads its own Typeface, and isDebug lets callers read the flag that decided
 * whether the font was applied.
 */
package com.calralix.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view with the aaux thin font, applied only when debug mode is off.
 */
public class TextViewWithAauxFontThin extends TextView {
	private Typeface mTypeface;
	private boolean mDebug = true;
	
	public TextViewWithAauxFontThin(Context context) {
        super(context);
        init();
    }

    public TextViewWithAauxFontThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithAauxFontThin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!mDebug) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/aauxthin.ttf");
            setTypeface(mTypeface);
        }
    }
	
	public boolean isDebug() {
		return mDebug;
	}
}
