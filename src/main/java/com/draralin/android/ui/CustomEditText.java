/*
 * EditText that sets its font through FontFactory. The font name comes from the first attribute of
 * the CustomTextView styleable, or is roboto_light when that attribute is unset.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrolix.draralin.R;

public class CustomEditText  extends EditText {
	  public CustomEditText(Context context, AttributeSet attrs, int defStyle) {	    
	    super(context, attrs, defStyle);	    
	    setCustomFont(attrs);
	  }

	  public CustomEditText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setCustomFont(attrs);
	  }

	  public CustomEditText(Context context) {
	    super(context);
	    setFont();
	  }

	  private void setCustomFont(AttributeSet attrs) {
	    // The attributes you want to retrieve
		  Context context = getContext();
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
	    // Index 0 is the first attribute of the CustomTextView styleable; the value is null when
	    // the layout does not set it.
	    String customFont = a.getString(0);
	    setCustomFont(context, customFont);
	    a.recycle();
	  }

	  private void setCustomFont(Context context, String asset) {
	    // Layout previews skip loading the asset, so there the view shows the default typeface.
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
