/*
 * TextView counterpart of CustomEditText. It takes the font name from the first CustomTextView
 * styleable attribute, falls back to roboto_light, and loads the font through FontFactory's cache.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrolix.draralin.R;

public class CustomTextView extends TextView {
	  public CustomTextView(Context context, AttributeSet attrs, int defStyle) {	    
	    super(context, attrs, defStyle);	    
	    setCustomFont(attrs);
	  }

	  public CustomTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setCustomFont(attrs);
	  }

	  public CustomTextView(Context context) {
	    super(context);
	    setFont();
	  }

	  private void setCustomFont(AttributeSet attrs) {
	    // The attributes you want to retrieve
		  Context context = getContext();
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
	    String customFont = a.getString(0);
	    setCustomFont(context, customFont);
	    // Recycling hands the TypedArray back to the system pool, so it happens only after the
	    // font name has been read.
	    a.recycle();
	  }

	  private void setCustomFont(Context context, String asset) {
	    // In the layout editor no asset font is loaded, which keeps previews working.
	    if(isInEditMode()) {
	      return;
	    }

	    if (asset == null) {
	      asset = "roboto_light";
	    }
	    Typeface tf = FontFactory.getFont(context, asset);
	    setTypeface(tf);
	  }
	  
	  public void setFont(){
		  setCustomFont(getContext(), "roboto_light");
	  }
}
