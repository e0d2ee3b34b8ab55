/*
 * Holds the string value of one dropdown entry.
 */
package com.obvizo.gbuikit.components.dropdown

class GBUIDropdownItem(val value: String)
