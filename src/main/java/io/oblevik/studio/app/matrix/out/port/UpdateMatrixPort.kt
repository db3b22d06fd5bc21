/*
 * Outbound port that applies a matrix update event and returns nothing.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.usecase.UpdateMatrixEvent

interface UpdateMatrixPort {
    fun handle(event: UpdateMatrixEvent)
}
