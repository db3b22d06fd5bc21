/*
 * Request body of tokens to delete; NotEmpty rejects an empty list, EachNotBlank checks the
 * entries, and toCommand passes the list on.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.common.validation.EachNotBlank
import jakarta.validation.constraints.NotEmpty

data class DeleteTokenListRequest(
    @field:EachNotBlank @field:NotEmpty val tokens: List<String>,
) {
    fun toCommand() = DeleteTokenListCommand(tokens)
}
