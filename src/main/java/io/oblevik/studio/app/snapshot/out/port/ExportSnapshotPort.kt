/*
 * Outbound contract that renders an export event into snapshot bytes.
 */
package io.oblevik.studio.app.snapshot.out.port

interface ExportSnapshotPort {

    fun handle(event: ExportSnapshotEvent): ByteArray
}
