package io.oblevik.studio.app.tag.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.domain.commons.Operation
import org.springframework.stereotype.Component

/**
 * Sets the tags of elements, as an edit in the caller's work session: the session copy's tags are
 * replaced (tag names not in the tag table are left out). Without region versions every element has
 * one version, so setInAllVersions changes nothing yet. Functions and flows join when their store
 * lands.
 */
@Component
class ElementTagsJdbcAdapter(private val records: DecisionTableRecords) : SetTagsPort {

    private val store = records.store

    override fun handle(event: SetTagsEvent) {
        if (event.type != SetTagsEvent.Type.DECISION_TABLE) {
            throw UnsupportedOperationException("Setting the tags of ${event.type} elements is not available yet")
        }
        event.elements.forEach { element ->
            val row = store.find(TABLE, element.code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(element.code)
            if (records.tags(row.id) == element.tags) return@forEach
            val copy = store.sessionCopy(TABLE, row)
            records.setTags(copy.id, element.tags)
            store.touch(TABLE, copy.id)
            records.record(copy.id, Operation.UPDATE)
        }
    }
}
