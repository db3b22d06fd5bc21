/*
 * Carries the raw input stream of users to import.
 */
package io.oblevik.studio.app.user.dto

import java.io.InputStream

data class ImportUsersCommand(
    val stream: InputStream
)
