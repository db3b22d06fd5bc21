/*
 * Holds a regex for one or more uppercase ASCII letters, digits, underscores or hyphens.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

object ProfileConstants {
    const val CODE_PATTERN: String = "^[0-9A-Z_-]+$"
}
