/*
 * Port that turns a list-export request into a raw byte array.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface ExportDecisionTableListPort {
    fun handle(event: ExportDecisionTableListEvent): ByteArray
}
