/*
 * Event carrying the non-null profile code for a type-list lookup.
 */
package io.oblevik.studio.app.context.out.port

data class GetContextTypeListEvent(
    val profileCode: String
)
