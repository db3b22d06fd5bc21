/*
 * Outbound port that returns an integer count for a matrix count event.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.usecase.CountMatrixEvent

interface CountMatrixPort {
    fun handle(event: CountMatrixEvent): Int
}
