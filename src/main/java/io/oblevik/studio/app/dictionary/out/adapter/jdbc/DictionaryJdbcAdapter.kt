/*
 * Both ports run one query, visible, told apart only by the dictionary flag. They turn its rows
 * into tables through DecisionTableRecords, and results come ordered by table code.
 */
package io.oblevik.studio.app.dictionary.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Layout
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesEvent
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.domain.dictionary.UserDefinedType
import io.oblevik.studio.domain.dictionary.UserDefinedTypes
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * Dictionaries are the decision tables saved with the dictionary flag; their values are the
 * single output level of their rows. Both read what the caller sees (head and own session copies).
 */
@Component
class DictionaryJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val records: DecisionTableRecords,
) : GetUserDefinedTypePort, GetDictionaryUsagesPort {

    /**
     * The store that gives the visibility condition, the open session and the row mapping.
     */
    private val store = records.store

    /**
     * One type per dictionary, named by the table's code.
     */
    override fun handle(): UserDefinedTypes = UserDefinedTypes(
        visible("e.dictionary").map { row ->
            val table = records.table(row)
            // Each matrix row gives its first value; rows with none are skipped, and repeated
            // values count once.
            UserDefinedType(table.code, records.matrixRows(row.id, Layout(table)).mapNotNull { it.values.firstOrNull() }.toSet())
        },
    )

    /** The codes of the tables with a level of the dictionary's type. */
    override fun handle(event: GetDictionaryUsagesEvent): List<String> =
        visible("NOT e.dictionary").map(records::table)
            .filter { table -> table.levels().any { it.type == event.code } }
            .map { it.code }
            .distinct()

    /**
     * The condition goes into the SQL text as given. sessionId is bound from the store's open
     * session, which its visibility condition reads.
     */
    private fun visible(condition: String) =
        jdbcClient.sql("SELECT e.* FROM decision_table e WHERE $condition AND ${store.visibleCondition(TABLE, "e")} ORDER BY e.code")
            .param("sessionId", store.openSessionId())
            .query { rs, _ -> store.row(rs) }.list()
}
