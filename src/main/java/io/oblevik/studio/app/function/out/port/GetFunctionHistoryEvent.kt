/*
 * Names one function's history by code, with the profile optional and null by default.
 */
package io.oblevik.studio.app.function.out.port

data class GetFunctionHistoryEvent(val code: String, val profileCode: String? = null)
