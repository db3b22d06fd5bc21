/*
 * Reports tags the user may not apply; the tag set is formatted once for the message and again as
 * the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class UnauthorizedTagsUsageException(tags: Set<String>) : StudioException(
    "User is not authorized to use tags: ${formatTags(tags)}!",
    MessageCode.UNAUTHORIZED_TAGS_USAGE,
    arrayOf(formatTags(tags))
) {

    companion object {
        /**
         * Joins in the set's iteration order, so {"a", "b"} becomes "a, b"; an empty set gives an
         * empty string.
         */
        private fun formatTags(tags: Set<String>) = tags.joinToString(separator = ", ")
    }
}
