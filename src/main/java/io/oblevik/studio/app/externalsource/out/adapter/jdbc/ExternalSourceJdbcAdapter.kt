/*
 * Reads and writes the external-source settings of decision tables through DecisionTableRecords
 * and its element store. A read resolves the table row the caller sees, optionally in a named
 * region version. An update writes only to the caller's work-session copy and records a history
 * event. Historical reads come from the snapshot kept by the history adapter. The list of
 * configurable sources is the sorted names of the DataSource beans.
 */
package io.oblevik.studio.app.externalsource.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableHistoryJdbcAdapter
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.dictionary.usecases.GetConfiguredExternalSourceCodeListEvent
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetHistoricalExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.ExternalSource
import org.springframework.context.ApplicationContext
import org.springframework.stereotype.Component
import javax.sql.DataSource

/**
 * Where an external-source table reads its rows, kept per table row (head, session copy) and in
 * the history snapshots. A table with none configured yet reads as an empty source. The configured
 * datasources are the application's DataSource beans, by bean name.
 */
@Component
class ExternalSourceJdbcAdapter(
    private val records: DecisionTableRecords,
    private val history: DecisionTableHistoryJdbcAdapter,
    private val applicationContext: ApplicationContext,
) : GetExternalSourcePort, UpdateExternalSourcePort, GetHistoricalExternalSourcePort, GetConfiguredExternalSourceCodeListPort {

    /**
     * The same element store that DecisionTableRecords uses, so rows, session copies and history
     * stay consistent between the two.
     */
    private val store = records.store

    /** The source of the table in the version the caller views of its region, or in the region version the event names. */
    override fun handle(event: GetExternalSourceEvent): ExternalSource {
        // The lambda builds the detailed not-found error only when it is needed. A missing region,
        // version or profile appears in that error as an empty string.
        val notFound = {
            DecisionTableNotFoundStudioException(
                event.code, event.regionCode.orEmpty(), event.versionNumber.orEmpty(), event.profileCode.orEmpty(),
            )
        }
        // Resolves the region version the event names, if it names one.
        val versionId = store.regionVersionId(event.profileCode, event.regionCode, event.versionNumber, notFound)
        // With no region version, a missing row gives the plain error carrying only the code; with
        // a region version, it gives the detailed error.
        val row = store.find(TABLE, event.code, event.profileCode, event.head, versionId)
            ?: throw if (versionId == null) DecisionTableNotFoundStudioException(event.code) else notFound()
        // A table with no stored source reads as EMPTY rather than null.
        return records.externalSource(row.id) ?: EMPTY
    }

    override fun handle(event: UpdateExternalSourceEvent): UpdateExternalSourceResult {
        // Finding the table, copying it into the session, writing the source, touching the copy
        // and recording UPDATE happen in that order. Because the copy is written and not the found
        // row, the change stays in the caller's work session.
        val row = store.find(TABLE, event.code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(event.code)
        val copy = store.sessionCopy(TABLE, row)
        records.setExternalSource(copy.id, event.externalSource)
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
        return UpdateExternalSourceResult.SUCCESS
    }

    /**
     * A snapshot without a source configuration reads as EMPTY, just as a current table does.
     */
    override fun handle(event: GetHistoricalExternalSourceEvent): ExternalSource =
        history.historicalState(event.id).externalSourceConfiguration ?: EMPTY

    /**
     * Returns only bean names, sorted alphabetically.
     */
    override fun handle(event: GetConfiguredExternalSourceCodeListEvent): List<String> =
        applicationContext.getBeanNamesForType(DataSource::class.java).sorted()

    private companion object {
        // The single value returned by every read that finds no configured source.
        val EMPTY = ExternalSource(null, null, "", false, null)
    }
}
