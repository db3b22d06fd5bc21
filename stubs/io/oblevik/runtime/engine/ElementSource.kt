// Stand-in for the rule engine's element repository (the maker's runtime library, not served): the stand-in engine's own; the application hands the engine its element definitions through it.
package io.oblevik.runtime.engine

import io.oblevik.runtime.engine.definition.DecisionTableDefinition
import io.oblevik.runtime.engine.definition.DomainAttributeDefinition
import io.oblevik.runtime.engine.definition.FlowDefinition
import io.oblevik.runtime.engine.definition.FunctionDefinition

/**
 * Where the engine reads the elements it runs, in a profile (null: the global elements). Each
 * returns null when there is no such element.
 */
interface ElementSource {
    fun decisionTable(code: String, profileCode: String?): DecisionTableDefinition?

    fun function(code: String, profileCode: String?): FunctionDefinition?

    /** [code] carries the flow prefix. */
    fun flow(code: String, profileCode: String?): FlowDefinition?

    fun domainAttribute(path: String, profileCode: String): DomainAttributeDefinition?
}
