/*
 * Lazily created singleton that exposes one static map from Long keys to Bitmaps, shared by every
 * caller.
 */
package com.draralin.android.ui;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class DraraLinBmpStore {
	private static Map<Long,Bitmap> draralinImageMap= null;
	private static DraraLinBmpStore instance;
		
	public static DraraLinBmpStore getInstance() {
		if (instance==null) {
			instance = new DraraLinBmpStore();
		}
		return instance;
	}
	  
	protected DraraLinBmpStore() {
		 // The map lives in a static field, so it is created only once, and a map set earlier
		 // through the setter is kept.
		 if (draralinImageMap == null) {
			 draralinImageMap= new HashMap<Long,Bitmap>();
		 }
	 }
	
	public Map<Long, Bitmap> getDraralinImageMap() {
		return draralinImageMap;
	}

	/**
	 * Replaces the shared static map for every caller of getDraralinImageMap.
	 */
	public void setDraralinImageMap(Map<Long, Bitmap> draralinImageMap) {
		DraraLinBmpStore.draralinImageMap = draralinImageMap;
	}
	
	
}
