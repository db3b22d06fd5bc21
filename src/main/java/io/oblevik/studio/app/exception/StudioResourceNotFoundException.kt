/*
 * Abstract base for not-found errors that adds nothing but its type, so a catch on it covers
 * subclasses such as MatrixNotFoundStudioException and TagNotFoundException. Each constructor
 * forwards unchanged to the matching StudioException constructor, which keeps every parameter and
 * cause combination available.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

abstract class StudioResourceNotFoundException : StudioException {
    constructor(message: String, messageCode: MessageCode) : super(message, messageCode)
    constructor(message: String, messageCode: MessageCode, parameters: Array<Any>) : super(message, messageCode, parameters)
    /**
     * Spreads more back into a vararg so that StudioException assembles first and more into one
     * array.
     */
    constructor(message: String, messageCode: MessageCode, first: Any, vararg more: Any) : super(message, messageCode, first, *more)
    constructor(message: String, messageCode: MessageCode, cause: Throwable) : super(message, messageCode, cause)
    constructor(
        message: String,
        messageCode: MessageCode,
        parameters: Array<Any>,
        cause: Throwable
    ) : super(message, messageCode, parameters, cause)
}
