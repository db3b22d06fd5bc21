/*
 * Carries a flow code and an optional previous code. The one-argument constructor leaves oldCode
 * null.
 */
package io.oblevik.studio.app.flow.out.port

data class ExistFlowEvent(
    val code: String,
    val oldCode: String?,
) {
    constructor(code: String) : this(code, null)
}
