// Stand-in for the rule engine's element kinds (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.definition

/**
 * What the engine evaluates. Flows are stored among the functions, under codes carrying the flow
 * prefix.
 */
enum class ElementKind {
    DECISION_TABLE,
    FUNCTION,
    FLOW,
    DOMAIN,
}
