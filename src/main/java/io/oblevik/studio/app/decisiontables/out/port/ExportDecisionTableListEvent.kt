/*
 * Carries a set of table codes and an optional profile code for a list export; from only passes
 * both arguments to the constructor unchanged.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class ExportDecisionTableListEvent(
    val codes: Set<String>,
    val profileCode: String?,
) {
    companion object {
        fun from(codes: Set<String>, profileCode: String?): ExportDecisionTableListEvent{
            return ExportDecisionTableListEvent(
                codes, profileCode
            )
        }
    }
}
