/*
 * Exposes static Sentry-named hooks for initialisation, tags and section names; calling them has
 * no effect.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context

class SentryUtils {

	companion object {

		// No-op
		fun initSentry(context: Context) {
		}

		// No-op
		fun setTag(key: String, value: String) {
		}

		// No-op
		fun logSectionNameForSentry(sectionName: String) {
		}

	}
}
