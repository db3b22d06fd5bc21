/*
 * Names one historical table entry by numeric id and table code; as a plain class, two instances
 * compare by identity.
 */
package io.oblevik.studio.app.decisiontables.out.port

class ExportHistoricalDecisionTableEvent(
    val id: Int,
    val code: String
)
