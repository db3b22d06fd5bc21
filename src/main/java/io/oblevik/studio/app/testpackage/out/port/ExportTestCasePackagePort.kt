/*
 * Outbound port that turns an export event into a byte array.
 */
package io.oblevik.studio.app.testpackage.out.port

interface ExportTestCasePackagePort {
    fun handle(event: ExportTestCasePackageEvent): ByteArray
}
