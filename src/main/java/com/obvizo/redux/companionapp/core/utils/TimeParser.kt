/*
 * Formats a millisecond count as unpadded hours:minutes:seconds within a day; for example, 3723000
 * gives "1:2:3".
 */
package com.obvizo.redux.companionapp.core.utils

object TimeParser {
    fun timestampParser(time: Long): String {
        // Remove Milleseconds and take Seconds
        var seconds = time / 1000;
        var minutes = seconds / 60
        var hours = minutes / 60 % 24
        return "$hours:${minutes % 60}:${seconds % 60}"
    }
}
