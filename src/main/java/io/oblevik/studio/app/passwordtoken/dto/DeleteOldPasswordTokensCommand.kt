/*
 * Requests removal of password tokens created before the given timestamp.
 */
package io.oblevik.studio.app.passwordtoken.dto

import java.time.LocalDateTime

data class DeleteOldPasswordTokensCommand(
        val createdBefore: LocalDateTime
)
