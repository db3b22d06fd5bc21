/*
 * Holds code, originalCode and a nullable profileCode. from fills them field by field from a
 * DuplicateDecisionTableCommand.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableCommand

data class DuplicateDecisionTableEvent(
    val code: String,
    val originalCode: String,
    val profileCode: String?,
) {
    companion object {
        /**
         * originalCode is read from the command's originCode, so the two names differ.
         */
        fun from(input: DuplicateDecisionTableCommand): DuplicateDecisionTableEvent {
            return DuplicateDecisionTableEvent(
                code = input.code,
                originalCode = input.originCode,
                profileCode = input.profileCode,
            )
        }
    }
}
