/*
 * Caches Typefaces by asset name, so each "<name>.ttf" in the app assets is loaded once and then
 * reused.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

final class FontFactory {

	private static Map<String, Typeface> fontCache 
	  = new HashMap<String, Typeface>();

	private FontFactory() {}
	

	static Typeface getFont(Context context, String asset) {
	  Typeface tf = fontCache.get(asset);
	  if (tf == null) {
	    tf = Typeface.createFromAsset(context.getAssets(), asset + ".ttf");
	    fontCache.put(asset, tf);
	  }
	  return tf;
	}
}
