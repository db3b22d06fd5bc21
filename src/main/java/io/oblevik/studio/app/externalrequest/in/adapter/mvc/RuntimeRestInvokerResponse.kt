/*
 * Carries the result of a runtime REST invocation as data only: an optional context of keyed
 * properties, optional version configuration and arguments, and a list of coded, typed elements.
 */
package io.oblevik.studio.app.externalrequest.`in`.adapter.mvc

data class RuntimeRestInvokerResponse(
    val ctx: ExecutionContext?,
    val effectiveVersionConfiguration: EffectiveVersionConfigurationDto?,
    val elements: List<Element>,
    val arguments: List<Any>?
) {
    data class ExecutionContext(val properties: List<ContextProperty>)
    /**
     * Each factory below fills exactly one of value, complexValue or complexValues and leaves the
     * other slots null; nested properties recurse through ContextProperty lists.
     */
    data class ContextProperty(
        var key: String,
        var value: Any?,
        var values: List<Any>?,
        var complexValue: List<ContextProperty>?,
        var complexValues: List<List<ContextProperty>>?
    ){
        companion object {
            fun simpleValue(key: String, value: Any) = ContextProperty(key, value, null, null, null)
            fun complexValue(key: String, value: List<ContextProperty>) = ContextProperty(key, null, null,  value, null)
            fun complexValues(key: String, values: List<List<ContextProperty>>) = ContextProperty(key, null, null, null,values)
        }
    }
    data class Element(
        var code: String,
        val type: String,
        val attributeCode: String? = null,
        val profileCode: String? = null
    )
}
