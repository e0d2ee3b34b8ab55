/*
 * Declares building a SimpleNavbarFragment from a module type, section id and template, so callers
 * depend only on this contract.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

interface IClassicV3FragmentFactory {
    fun buildFragment(
        moduleType: ModuleType,
        sectionId: String,
        template: TemplateType
    ): SimpleNavbarFragment
}
