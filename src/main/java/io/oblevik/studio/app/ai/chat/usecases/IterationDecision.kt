/*
 * The two outcomes of an iteration: loop again, or finish the turn.
 */
package io.oblevik.studio.app.ai.chat.usecases

enum class IterationDecision {
    CONTINUE,
    FINISHED,
}
