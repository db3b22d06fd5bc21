package io.oblevik.studio.app.tag.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.TagNotFoundException
import io.oblevik.studio.app.exception.UnauthorizedTagsUsageException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.domain.commons.Operation
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * Sets the tags of elements, as an edit in the caller's work session: the session copy's tags are
 * replaced. Every tag must exist, and an access-controlled one needs its write grant (PAR_W_CAT_<tag>,
 * or PAR_W_ALL). Without region versions every element has
 * one version, so setInAllVersions changes nothing yet. Functions and flows join when their store
 * lands.
 */
@Component
class ElementTagsJdbcAdapter(
    private val records: DecisionTableRecords,
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
) : SetTagsPort {

    private val store = records.store

    override fun handle(event: SetTagsEvent) {
        if (event.type != SetTagsEvent.Type.DECISION_TABLE) {
            throw UnsupportedOperationException("Setting the tags of ${event.type} elements is not available yet")
        }
        checkTags(event.elements.flatMap { it.tags }.toSet())
        event.elements.forEach { element ->
            val row = store.find(TABLE, element.code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(element.code)
            if (records.tags(row.id) == element.tags) return@forEach
            val copy = store.sessionCopy(TABLE, row)
            records.setTags(copy.id, element.tags)
            store.touch(TABLE, copy.id)
            records.record(copy.id, Operation.UPDATE)
        }
    }

    private fun checkTags(names: Set<String>) {
        if (names.isEmpty()) return
        val accessControl = jdbcClient.sql("SELECT name, access_control FROM tag WHERE name IN (:names)")
            .param("names", names).query { rs, _ -> rs.getString("name") to rs.getBoolean("access_control") }.list().toMap()
        names.firstOrNull { it !in accessControl }?.let { throw TagNotFoundException(it) }
        val grants = securityProvider.grants.toSet()
        val unauthorized = names.filter { accessControl.getValue(it) && PAR_W_ALL !in grants && TAG_WRITE + it !in grants }.toSet()
        if (unauthorized.isNotEmpty()) throw UnauthorizedTagsUsageException(unauthorized)
    }

    private companion object {
        const val PAR_W_ALL = "PAR_W_ALL"
        const val TAG_WRITE = "PAR_W_CAT_"
    }
}
