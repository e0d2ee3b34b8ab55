/*
 * Empty hook: createFinalFragment returns nothing and does nothing with the section, its module
 * and template types, or the fragment it is given.
 */
package com.obvizo.v2.core.common.routes;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Hook where an app-specific build finishes the page fragments of a section; this app adds
 * nothing to them.
 */
public class PrivateFragmentFactory {

	public static void createFinalFragment(String sectionId, int subsectionIndex, SettingsConstants.ModuleType moduleType,
			SettingsConstants.TemplateType templateType, Fragment fragment) {
	}
}
