/*
 * Pairs the current code with the new code and an optional profile code, with no value equality.
 */
package io.oblevik.studio.app.decisiontables.dto

class RenameDecisionTableCommand(
    val oldCode: String,
    val code: String,
    val profileCode: String?
)
