/*
 * Accepts text with at least one character that is not whitespace: "" and "  " fail, " a " passes.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.material.edittext.validators.GBUIInputValidator

/**
 * Valid when the text holds something else than blanks.
 */
class GBNotEmptyInputValidator : GBUIInputValidator {
    override fun isValid(text: String): Boolean = text.isNotBlank()
}
