/*
 * Answers true to every focus query, so TextView keeps the marquee running even while another view
 * holds input focus; only the layout-inflation constructor exists.
 */
package com.tellelor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single line TextView whose text scrolls as a marquee.<br>
 * A marquee only runs in a focused view, so this one always reports focus.
 */
public class MarqueeTextView extends TextView 
{
	public MarqueeTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public boolean isFocused() 
	{
		return true;
	}
}
