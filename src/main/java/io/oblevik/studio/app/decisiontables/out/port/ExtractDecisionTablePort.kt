/*
 * Port that runs an extraction request and returns the result as raw bytes.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface ExtractDecisionTablePort {
    fun handle(event: ExtractDecisionTableEvent): ByteArray
}
