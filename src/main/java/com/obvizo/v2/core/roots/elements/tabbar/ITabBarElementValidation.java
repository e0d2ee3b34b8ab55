/*
 * Lets a tab bar element be marked as belonging to the fullscreen menu rather than the bottom bar.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * Tab bar elements that do not fit in the bottom bar are shown in the fullscreen "others" menu.
 */
public interface ITabBarElementValidation {

	boolean isOnFullscreenMenu();

	void setOnFullscreenMenu(boolean showOnFullscreenMenu);
}
