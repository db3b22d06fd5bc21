/*
 * Outgoing port that takes an UpdateUserEvent and answers with an UpdateUserResult.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.app.user.dto.UpdateUserResult

interface UpdateUserPort {
    fun handle(event: UpdateUserEvent): UpdateUserResult
}
