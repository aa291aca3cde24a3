package com.draralin.android.db;

/**
 * What made a note. Stored in the table by name, so the constants must not be renamed.
 */
public enum Event {
	APP_START,
	USER_CAPTURE
}
