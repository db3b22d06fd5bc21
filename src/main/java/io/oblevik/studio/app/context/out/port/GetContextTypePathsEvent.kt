/*
 * Event carrying the non-null profile code for a type-path lookup.
 */
package io.oblevik.studio.app.context.out.port

data class GetContextTypePathsEvent(val profileCode: String)
