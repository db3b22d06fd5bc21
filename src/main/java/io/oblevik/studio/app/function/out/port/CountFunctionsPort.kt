/*
 * Outbound contract that turns a count request into an integer count.
 */
package io.oblevik.studio.app.function.out.port

interface CountFunctionsPort {

    fun handle(event: CountFunctionsEvent): Int

}
