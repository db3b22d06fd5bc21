/*
 * Renders an ExportTestCaseEvent into raw bytes and returns them as a ByteArray.
 */
package io.oblevik.studio.app.test.out.port

interface ExportTestCasePort {
    fun handle(event: ExportTestCaseEvent): ByteArray
}
