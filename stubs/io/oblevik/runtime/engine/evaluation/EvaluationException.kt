// Stand-in for the rule engine's evaluation error (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.evaluation

/**
 * An element could not be evaluated; the message says why and becomes the error result's message.
 * [invalid] marks a fault of the element itself (missing, or using what the engine does not run)
 * rather than of one evaluation.
 */
class EvaluationException(message: String, val invalid: Boolean = false, cause: Throwable? = null) :
    RuntimeException(message, cause)
