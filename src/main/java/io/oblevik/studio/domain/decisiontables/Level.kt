/*
 * The code and type shared by InputLevel and OutputLevel, the columns of a table.
 */
package io.oblevik.studio.domain.decisiontables

/**
 * A column of a decision table; [type] is a simple type name or a dictionary code.
 */
sealed interface Level {
    val code: String
    val type: String
}
