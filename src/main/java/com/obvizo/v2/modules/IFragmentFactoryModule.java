/*
 * Contract through which a module builds the fragment for a section, from the module kind and
 * layout template defined in SettingsConstants.
 */
package com.obvizo.v2.modules;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

/**
 * Fragment factory a module gives to the core.
 */
public interface IFragmentFactoryModule
{
    SimpleNavbarFragment buildFragment(ModuleType type, String sectionId, TemplateType template);
}
