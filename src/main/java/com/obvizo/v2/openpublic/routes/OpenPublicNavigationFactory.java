/*
 * getNavigationIntent ignores position and always returns null, so callers must handle a null
 * Intent.
 */
package com.obvizo.v2.openpublic.routes;

import android.content.Intent;

/**
 * Root navigation of the "open public" app variant; this app is not one, so it never has its
 * own root intent.
 */
public class OpenPublicNavigationFactory {

	public static Intent getNavigationIntent(String position) {
		return null;
	}
}
