/*
 * Implementers return one string, read as the screen's spoken title.
 */
package com.obvizo.v2.core.common.accessibility;

/**
 * A screen that tells accessibility services its title.
 */
public interface IAccessibilityInterface {

    String getScreenTitleForAccessibility();
}
