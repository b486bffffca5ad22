/*
 * Both constructors OR the underline bit into the paint's existing flags, so views built in code
 * and views inflated from XML are both underlined.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn underlined.
 */
public class UnderlineTextView extends TextView{

	public UnderlineTextView(Context context) {
		super(context);
		getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
