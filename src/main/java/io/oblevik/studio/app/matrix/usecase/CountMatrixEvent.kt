/*
 * Input for a matrix count: the decision table id, nullable query values, and optional session
 * filtering.
 */
package io.oblevik.studio.app.matrix.usecase

class CountMatrixEvent(
    val decisionTableId: Int,
    val queryValues: Array<String?>,
    val sessionComparison: SessionComparison? = null,
    val onlySessionChanged: Boolean = false
)
