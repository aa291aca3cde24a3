package com.draralin.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Finds the user's email address: the name of the device's first Google account.
 */
public class UserEmailFetcher {

	/**
	 * @return the first Google account's name, or null when the device has none
	 */
	public static String getEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
