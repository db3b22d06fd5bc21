/*
 * Logs at info level which operation is handling a request. It finds the operation name by walking
 * the call stack past this object's own frames, and the extension and plain overloads all reach
 * getMethodNameFromStack.
 */
package io.oblevik.studio.app.common

import io.github.oshai.kotlinlogging.KLogger

object RequestLogger {
    private const val UNKNOWN = "<UNKNOWN>"

    private const val GET_METHOD_NAME_FROM_STACK = "getMethodNameFromStack"
    private const val LOG_REQUEST = "logRequest"
    private const val LOG_REQUEST_OF = "logRequestOf"

    fun KLogger.logRequest() {
        // Checked first so the stack walk is skipped when info logging is off.
        if (isInfoEnabled()) {
            val methodName = getMethodNameFromStack(this)
            info { "Handling request for operation: $methodName." }
        }
    }

    fun <K> KLogger.logRequest(request: K) {
        if (isInfoEnabled()) {
            val methodName = getMethodNameFromStack(this)
            info { "Handling request for operation: $methodName. Request: $request" }
        }
    }

    /**
     * A distinct JVM name keeps this from clashing with the extension overload, which compiles to
     * the same parameter list; the stack filter skips this name too.
     */
    @JvmName("logRequestOf")
    fun logRequest(logger: KLogger) = logger.logRequest()

    @JvmName("logRequestOf")
    fun <K> logRequest(logger: KLogger, request: K) = logger.logRequest(request)

    private fun getMethodNameFromStack(logger: KLogger): String {
        val walker = StackWalker.getInstance()
        return walker.walk { stream ->
            stream
                .dropWhile(::currentClassMethods)
                .findFirst()
        }
            .map {frame: StackWalker.StackFrame -> frame.methodName }
            .orElseGet {
                logger.warn { "The name of the method from which the execution is coming could not be found!" }
                return@orElseGet UNKNOWN
            }
    }

    /**
     * Matching is by method name only, so a caller method that is itself named logRequest would
     * also be skipped.
     */
    private fun currentClassMethods(frame: StackWalker.StackFrame) = frame.methodName == GET_METHOD_NAME_FROM_STACK || frame.methodName == LOG_REQUEST ||
        frame.methodName == LOG_REQUEST_OF
}
