/*
 * Base for the application's coded errors: each instance carries a MessageCode, optional
 * parameters for that code, a generated error id and its creation time. Subclasses pick a
 * constructor according to whether a cause and parameters are given. Constructors without
 * parameters leave them null rather than empty. The message goes to RuntimeException unchanged and
 * is separate from the MessageCode.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.common.util.UuidProvider
import java.time.ZonedDateTime

/**
 * The first-plus-vararg constructor builds the array as first followed by more, so parameters
 * built that way always hold at least one element.
 */
abstract class StudioException : RuntimeException {
    /**
     * Generated once per instance at construction, so two throws of the same error type get
     * different ids.
     */
    val errorId = UuidProvider.get()
    /**
     * Captured at construction time, not when the exception is thrown or handled.
     */
    val timestamp: ZonedDateTime = ZonedDateTime.now()
    val messageCode: MessageCode
    /**
     * Null for constructors that take no parameters; it is an empty array only when a caller
     * passes one explicitly, as several subclasses do.
     */
    val parameters: Array<Any>?

    /**
     * Exceptions without additional parameters
     */
    constructor(
        message: String,
        messageCode: MessageCode
    ) : super(message) {
        this.messageCode = messageCode
        parameters = null
    }

    /**
     * Exceptions wrapping another exceptions without additional parameters
     */
    constructor(
        message: String,
        messageCode: MessageCode,
        cause: Throwable
    ) : super(message, cause) {
        this.messageCode = messageCode
        parameters = null
    }

    /**
     * Exceptions with additional parameters
     */
    constructor(
        message: String,
        messageCode: MessageCode,
        parameters: Array<Any>
    ) : super(message) {
        this.messageCode = messageCode
        this.parameters = parameters
    }

    /**
     * Exceptions with additional parameters given one by one
     */
    constructor(
        message: String,
        messageCode: MessageCode,
        first: Any,
        vararg more: Any
    ) : this(message, messageCode, arrayOf(first, *more))

    /**
     * Exceptions wrapping another exceptions with additional parameters
     */
    constructor(
        message: String,
        messageCode: MessageCode,
        parameters: Array<Any>,
        cause: Throwable
    ) : super(message, cause) {
        this.messageCode = messageCode
        this.parameters = parameters
    }
}
