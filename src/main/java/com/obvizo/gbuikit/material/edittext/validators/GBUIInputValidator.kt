/*
 * One rule on a field's text; a false result marks the field in error.
 */
package com.obvizo.gbuikit.material.edittext.validators

/**
 * Check run on the text of a GBUIMatEditText by updateValidationForAll.
 */
interface GBUIInputValidator {
    fun isValid(text: String): Boolean
}
