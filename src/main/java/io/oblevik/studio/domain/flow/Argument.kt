/*
 * A named, typed input parameter declared by a flow body.
 */
package io.oblevik.studio.domain.flow

data class Argument(
    val name: String,
    val type: String,
)
