package com.zalrolix.draralin;

public class Constants {
	/**
	 * False: screenshots are stored in grayscale.
	 */
	public static boolean isColor = false;

	/**
	 * A note's state, stored by ordinal.
	 */
	public enum NOTESTATE {
		ACTIVE
	}

	/**
	 * Keys under which a card's guide panel is stored as seen.
	 */
	public enum GuideKeys {
	}
}
