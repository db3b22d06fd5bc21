package io.oblevik.studio.app.matrix.usecase

/**
 * headDecisionTableId is null when no HEAD decision table exists.
 */
class SessionComparison(val headDecisionTableId: Int?)
