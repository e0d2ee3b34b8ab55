/*
 * Sends a spoken announcement through the platform accessibility service, skipping the call when
 * there is no context or the message fails the utility check.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityUtils {

	companion object {

		fun announceAccessibilityEvent(context: Context?, message: String?) {
			if (context != null && Utils.isStringNonNull(message)) {
				val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
						as AccessibilityManager

				// Events are sent only while an accessibility service is enabled, so otherwise
				// nothing is logged or sent.
				if (accessibilityManager.isEnabled) {
					GBLog.d("AccessibilityUtils", "Announcing: $message")

					val announceEvent = AccessibilityEvent.obtain()
					announceEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
					announceEvent.text.add(message)
					accessibilityManager.sendAccessibilityEvent(announceEvent) } }
		}

	}

}
