/*
 * Reports how many password tokens a cleanup run removed, as a count.
 */
package io.oblevik.studio.app.passwordtoken.dto

data class DeleteOldPasswordTokensResult(
        val deleted: Int
)
