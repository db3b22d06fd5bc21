/*
 * State sits at the centre: it is read from the decision_table row, its tags, matrix rows and
 * external source, and written back by applyState. The same State is serialised to JSON for
 * history and hashed to give the digest. Matrix rows use MAX_DB_COLUMNS fixed columns: each level
 * but the last column gets a column of its own, and all further levels are joined into the last
 * one. Non-empty blob cells are swapped for base-36 pointers into matrix_blob. Every write made by
 * a caller should end with record, which reads the row back and keeps the state's digest.
 */
package io.oblevik.studio.app.decisiontables.out.adapter.jdbc

import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.matrix.`in`.adapter.mvc.MatrixConstants
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.usecase.MatrixEntryUpdateAction
import io.oblevik.studio.app.matrix.usecase.validator.UpdateMatrixValidator
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ChildTable
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.AiModelSourceFile
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.ExternalSource
import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.decisiontables.UserDefinedType
import io.oblevik.studio.domain.matrix.MatrixEntry
import io.oblevik.studio.domain.region.RegionHeader
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.security.MessageDigest
import java.sql.ResultSet
import java.time.LocalDateTime

/**
 * The stored parts of a decision table, shared by the decision table, matrix, external source, AI
 * model and file adapters: the definition columns, tags, matrix rows (laid out as
 * [MatrixConstants] says), external source, AI model file, and the JSON state that history keeps.
 */
@Component
class DecisionTableRecords(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    val store: WorkSessionElementStore,
) {
    /** What the definition JSON column holds. */
    data class Definition(val input: Input, val output: Output, val aliasNames: List<String>)

    /** A table's whole content as history keeps it, and as restore and the file export read it. */
    data class State(
        val code: String,
        val name: String?,
        val description: String?,
        val dictionary: Boolean,
        val matchRequired: Boolean,
        val distinct: Boolean,
        val inMemory: Boolean,
        val externalSource: Boolean,
        val aiModelSource: Boolean,
        val alias: Boolean,
        val masterName: String?,
        val aliasNames: List<String>,
        val input: Input,
        val output: Output,
        val tags: Set<String> = emptySet(),
        val externalSourceConfiguration: ExternalSource? = null,
        val aiModelFileId: Int? = null,
        val rows: List<MatrixEntry> = emptyList(),
        val lastUpdate: LocalDateTime? = null,
    )

    /** The matrix columns: how many levels, and which of them hold blob pointers. */
    class Layout(val levelCount: Int, val blobIndexes: Set<Int>) {
        /**
         * blobIndexes are positions in levels() that belong to output levels flagged as blob.
         */
        constructor(table: DecisionTable) : this(
            table.levels().size,
            table.levels().withIndex().filter { (_, level) -> level is OutputLevel && level.blob }.map { it.index }.toSet(),
        )

        /**
         * Goes through toTable, so a dictionary state is measured as a UserDefinedType.
         */
        constructor(state: State) : this(state.toTable(null))
    }

    /**
     * values holds one decoded string per level, in levels() order.
     */
    class MatrixRow(val id: Int, val originId: Int?, val values: List<String>)

    /**
     * A missing row is reported as not-found, with the id as text.
     */
    fun row(id: Int): ElementRow = store.get(TABLE, id) ?: throw DecisionTableNotFoundStudioException(id.toString())

    /** The table a row holds, as the domain reads it, with its region version. */
    fun table(row: ElementRow): DecisionTable =
        jdbcClient.sql("SELECT * FROM decision_table WHERE id = :id").param("id", row.id)
            .query { rs, _ -> state(rs, tags(row.id)).toTable(row, region = store.regionHeader(row.regionVersionId)) }.single()

    /** The table's state without its rows and external source, as the decision_table row has it. */
    private fun state(rs: ResultSet, tags: Set<String>): State {
        // input, output and aliasNames live in the JSON definition column; the other fields have
        // columns of their own.
        val definition = objectMapper.readValue<Definition>(rs.getString("definition"))
        // Rows and the external source are left at their defaults here; state(row) fills them in.
        return State(
            code = rs.getString("code"), name = rs.getString("name"), description = rs.getString("description"),
            dictionary = rs.getBoolean("dictionary"), matchRequired = rs.getBoolean("match_required"),
            distinct = rs.getBoolean("distinct_rows"), inMemory = rs.getBoolean("in_memory"),
            externalSource = rs.getBoolean("external_source"), aiModelSource = rs.getBoolean("ai_model_source"),
            alias = rs.getBoolean("alias"), masterName = rs.getString("master_name"),
            aliasNames = definition.aliasNames, input = definition.input, output = definition.output, tags = tags,
            aiModelFileId = rs.getObject("ai_model_file_id") as Int?,
            lastUpdate = rs.getObject("last_update", LocalDateTime::class.java),
        )
    }

    /** The whole state of a stored table, matrix rows and external source included. */
    fun state(row: ElementRow): State {
        // The rows are decoded with the layout of the state just read, so blob positions follow
        // the stored definition.
        val state = jdbcClient.sql("SELECT * FROM decision_table WHERE id = :id").param("id", row.id)
            .query { rs, _ -> state(rs, tags(row.id)) }.single()
        // Row ids are kept in the entries; digest later zeroes them.
        return state.copy(
            externalSourceConfiguration = externalSource(row.id),
            rows = matrixRows(row.id, Layout(state)).map { MatrixEntry(it.id, it.values) },
        )
    }

    /** The columns a table's definition is stored in. */
    fun definitionColumns(table: DecisionTable): Map<String, Any?> = mapOf(
        "name" to table.name, "description" to table.description, "dictionary" to (table is UserDefinedType),
        "match_required" to table.matchRequired, "distinct_rows" to table.distinct, "in_memory" to table.inMemory,
        "external_source" to table.externalSource, "ai_model_source" to table.aiModelSource, "alias" to table.alias,
        "master_name" to table.masterName,
        "definition" to objectMapper.writeValueAsString(Definition(table.input, table.output, table.aliasNames)),
    )

    /**
     * Sorted by name in SQL before being collected into a set.
     */
    fun tags(id: Int): Set<String> =
        jdbcClient.sql("SELECT tag_name FROM decision_table_tag WHERE decision_table_id = :id ORDER BY tag_name")
            .param("id", id).query(String::class.java).set()

    /** Replaces a row's tags; names of tags that do not exist are left out. */
    fun setTags(id: Int, tags: Set<String>) {
        // All tags are removed first, so this always replaces the set and never merges with it.
        jdbcClient.sql("DELETE FROM decision_table_tag WHERE decision_table_id = :id").param("id", id).update()
        tags.forEach {
            // INSERT … SELECT from tag inserts nothing for a name that is not in the tag table.
            jdbcClient.sql("INSERT INTO decision_table_tag (decision_table_id, tag_name) SELECT :id, name FROM tag WHERE name = :tag")
                .param("id", id).param("tag", it).update()
        }
    }

    // Matrix rows

    fun matrixRows(tableId: Int, layout: Layout): List<MatrixRow> =
        jdbcClient.sql("SELECT * FROM decision_table_row WHERE decision_table_id = :id ORDER BY id")
            .param("id", tableId)
            .query { rs, _ -> MatrixRow(rs.getInt("id"), rs.getObject("origin_id") as Int?, decode(rs, layout)) }
            .list()

    /**
     * The values are encoded, with blob pointers and the sha1 column, before the insert.
     */
    fun insertRow(tableId: Int, values: List<String>, layout: Layout, originId: Int? = null): Int =
        store.insert("decision_table_row", mapOf("decision_table_id" to tableId, "origin_id" to originId) + encode(values, layout))

    /**
     * Rewrites every level column and the row's sha1 with the given values.
     */
    fun updateRow(rowId: Int, values: List<String>, layout: Layout) =
        store.update("decision_table_row", rowId, encode(values, layout))

    /**
     * Deletes a single matrix row by its id.
     */
    fun deleteRow(rowId: Int) {
        jdbcClient.sql("DELETE FROM decision_table_row WHERE id = :id").param("id", rowId).update()
    }

    /** Writes all rows of a table anew (after a level change), keeping their ids. */
    fun rewriteRows(tableId: Int, rows: List<MatrixRow>, layout: Layout) = rows.forEach { updateRow(it.id, it.values, layout) }

    /**
     * Unlike rewriteRows, all rows are deleted and inserted again, so they get new ids and a null
     * origin_id.
     */
    fun replaceRows(tableId: Int, rows: List<List<String>>, layout: Layout) {
        jdbcClient.sql("DELETE FROM decision_table_row WHERE decision_table_id = :id").param("id", tableId).update()
        rows.forEach { insertRow(tableId, it, layout) }
    }

    /** The matrix rules' errors for [rows] as new rows of [table], each "CODE parameters", joined by "; "; null when they pass. */
    fun matrixErrors(table: DecisionTable, rows: List<List<String>>): String? {
        // Every row is validated as a CREATE with no id, against the given table's definition.
        val commands = rows.map { UpdateMatrixCommand.MatrixEntryUpdateCommand(null, MatrixEntryUpdateAction.CREATE, it) }
        val result = UpdateMatrixValidator(UpdateMatrixCommand(null, table.code, commands), table).validate()
        // Only error messages are joined. For example, two errors give "CODE a, b; CODE2 c". The
        // result is null when the validation result is not an error.
        return result.messages.filter { it.isError() }.joinToString("; ") { "${it.code} ${it.parameters.joinToString()}" }.takeIf { result.isError() }
    }

    /**
     * Values beyond levelCount are dropped, and missing ones become "". Each non-empty blob cell
     * inserts a new matrix_blob row on every encode.
     */
    private fun encode(values: List<String>, layout: Layout): Map<String, Any?> {
        val cells = (0 until layout.levelCount).map { index ->
            val value = values.getOrNull(index) ?: ""
            if (index in layout.blobIndexes && value.isNotEmpty()) pointer(value) else value
        }
        // With MAX_DB_COLUMNS = 8, levels 1 to 7 fill level1 to level7. Levels 8 and up are joined
        // into level8 with HIGHER_LEVEL_SEPARATOR. With 5 levels, level6, level7 and level8 are
        // null.
        val direct = cells.take(DIRECT_COLUMNS)
        val joined = cells.drop(DIRECT_COLUMNS).takeIf { it.isNotEmpty() }?.joinToString(MatrixConstants.HIGHER_LEVEL_SEPARATOR)
        val columns = (1..MatrixConstants.MAX_DB_COLUMNS).map { column -> if (column <= DIRECT_COLUMNS) direct.getOrNull(column - 1) else joined }
        // The digest is computed over the same column list that is stored, nulls included.
        return columns.withIndex().associate { (index, value) -> "level${index + 1}" to value } + ("sha1" to rowDigest(columns))
    }

    /** SHA-1 of a matrix row's stored cells (level1 to level8), as its sha1 column keeps it. */
    fun rowDigest(columns: List<String?>): String = sha1(objectMapper.writeValueAsBytes(columns))

    /**
     * Null columns read as "". Levels past the joined list also read as "", so rows stored with
     * fewer levels stay readable.
     */
    private fun decode(rs: ResultSet, layout: Layout): List<String> {
        val direct = (1..DIRECT_COLUMNS).map { rs.getString("level$it") ?: "" }
        val higher = rs.getString("level${MatrixConstants.MAX_DB_COLUMNS}")?.split(MatrixConstants.HIGHER_LEVEL_SEPARATOR) ?: emptyList()
        return (0 until layout.levelCount).map { index ->
            val cell = if (index < DIRECT_COLUMNS) direct[index] else higher.getOrNull(index - DIRECT_COLUMNS) ?: ""
            // Non-empty blob cells are read back as the content they point to.
            if (index in layout.blobIndexes && cell.isNotEmpty()) blob(cell) else cell
        }
    }

    /**
     * The blob's id is written in base 36 and padded with zeros. For example, id 100 becomes "2s",
     * padded to BLOB_POINTER_LENGTH.
     */
    private fun pointer(content: String): String =
        store.insert("matrix_blob", mapOf("content" to content))
            .toString(POINTER_RADIX).padStart(MatrixConstants.BLOB_POINTER_LENGTH, '0')

    /**
     * A pointer whose blob row is missing reads as an empty string.
     */
    private fun blob(pointer: String): String =
        jdbcClient.sql("SELECT content FROM matrix_blob WHERE id = :id").param("id", pointer.toInt(POINTER_RADIX))
            .query(String::class.java).optional().orElse("")

    // External source and AI model file

    fun externalSource(tableId: Int): ExternalSource? =
        jdbcClient.sql("SELECT * FROM decision_table_external_source WHERE decision_table_id = :id").param("id", tableId)
            .query { rs, _ ->
                ExternalSource(
                    rs.getString("in_memory_query"), rs.getString("non_memory_query"), rs.getString("datasource"),
                    rs.getBoolean("auto_refresh"), rs.getString("auto_refresh_period"),
                )
            }.optional().orElse(null)

    /**
     * Always replaces the configuration: the old one is deleted, and a null source leaves none.
     */
    fun setExternalSource(tableId: Int, source: ExternalSource?) {
        jdbcClient.sql("DELETE FROM decision_table_external_source WHERE decision_table_id = :id").param("id", tableId).update()
        if (source == null) return
        jdbcClient.sql(
            """INSERT INTO decision_table_external_source
               (decision_table_id, in_memory_query, non_memory_query, datasource, auto_refresh, auto_refresh_period)
               VALUES (:id, :inMemory, :nonMemory, :datasource, :autoRefresh, :period)"""
        ).param("id", tableId).param("inMemory", source.inMemoryQuery).param("nonMemory", source.nonMemoryQuery)
            .param("datasource", source.datasource).param("autoRefresh", source.autoRefresh)
            .param("period", source.autoRefreshPeriod).update()
    }

    /**
     * Null when the column is null; single() expects the table row to exist.
     */
    fun aiModelFileId(tableId: Int): Int? =
        jdbcClient.sql("SELECT ai_model_file_id FROM decision_table WHERE id = :id").param("id", tableId)
            .query { rs, _ -> listOfNotNull(rs.getObject(1) as Int?) }.single().firstOrNull()

    /**
     * Reads the name and upload date of an AI model file, without its content.
     */
    fun aiModel(fileId: Int): AiModelSource =
        jdbcClient.sql("SELECT file_name, upload_date FROM ai_model_file WHERE id = :id").param("id", fileId)
            .query { rs, _ -> AiModelSource(rs.getString(1), rs.getObject(2, LocalDateTime::class.java)) }.single()

    /**
     * Reads the name and content of an AI model file.
     */
    fun aiModelFile(fileId: Int): AiModelSourceFile =
        jdbcClient.sql("SELECT file_name, content FROM ai_model_file WHERE id = :id").param("id", fileId)
            .query { rs, _ -> AiModelSourceFile(rs.getString(1), rs.getBytes(2)) }.single()

    /**
     * Returns the new file's id, which a table keeps in its ai_model_file_id column.
     */
    fun storeAiModelFile(model: AiModelSource, content: ByteArray): Int =
        store.insert("ai_model_file", mapOf("file_name" to model.fileName, "upload_date" to model.uploadDate, "content" to content))

    // State, history and digest

    /** Writes a state into a stored row: definition, tags, rows, external source and AI model file. */
    fun applyState(row: ElementRow, state: State) {
        // The row gives the id, profile and head flag; the state gives everything else.
        val table = state.toTable(row)
        // ai_model_file_id is written here as well, so a restored state brings its AI model file
        // back.
        store.update("decision_table", row.id, definitionColumns(table) + mapOf("ai_model_file_id" to state.aiModelFileId))
        setTags(row.id, state.tags)
        // Rows are replaced, not rewritten, so they get new ids; the layout comes from the state's
        // own levels.
        replaceRows(row.id, state.rows.map { it.values }, Layout(table))
        setExternalSource(row.id, state.externalSourceConfiguration)
    }

    /**
     * Records a history event of a row, with its state after the change, and keeps the state's
     * digest in the row's sha1 column.
     */
    fun record(rowId: Int, operation: Operation, beforeCode: String? = null) {
        // Reads the row back, so every write to it must already be done.
        val row = store.get(TABLE, rowId)!!
        val state = state(row)
        val digest = digest(state)
        store.update("decision_table", row.id, mapOf("sha1" to digest))
        // The same digest goes into the row's sha1 column and into the history event, together
        // with the full state as JSON.
        store.record(ElementType.DECISION_TABLE, row, operation, digest, toJson(state), beforeCode)
    }

    /**
     * The full state, rows and external source included, as the history event stores it.
     */
    fun toJson(state: State): String = objectMapper.writeValueAsString(state)

    /**
     * Parses a state from history JSON; history reads use it for both historical tables and
     * restores.
     */
    fun fromJson(json: String): State = objectMapper.readValue<State>(json)

    /** SHA-1 of the table's content: definition, rows and external source, without code, tags or dates. */
    fun digest(state: State): String {
        // Code, tags, dates, AI file id and row ids are blanked. Renaming or retagging a table
        // therefore leaves its digest unchanged, and two tables with the same content have the
        // same digest.
        val content = state.copy(
            code = "", tags = emptySet(), lastUpdate = null, aiModelFileId = null,
            rows = state.rows.map { MatrixEntry(0, it.values) },
        )
        return sha1(objectMapper.writeValueAsBytes(content))
    }

    /**
     * Lowercase hex with two characters per byte, so 40 characters for SHA-1.
     */
    private fun sha1(bytes: ByteArray): String = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    companion object {
        /**
         * The decision_table element and the child tables that belong to it. Only
         * decision_table_row names a third column, origin_id.
         */
        val TABLE = ElementTable(
            "decision_table",
            listOf(
                ChildTable("decision_table_tag", "decision_table_id"),
                ChildTable("decision_table_row", "decision_table_id", "origin_id"),
                ChildTable("decision_table_external_source", "decision_table_id"),
            ),
        )
        /**
         * Every column but the last holds one level; the last holds the joined rest.
         */
        private const val DIRECT_COLUMNS = MatrixConstants.MAX_DB_COLUMNS - 1
        /**
         * The radix that pointer and blob use for blob ids.
         */
        private const val POINTER_RADIX = 36

        /** The domain table of a state; [row] gives the id, profile and head flag when stored. */
        fun State.toTable(
            row: ElementRow?, id: Int? = row?.id, masterLevels: List<String>? = null, region: RegionHeader? = null,
            profileCode: String? = row?.profileCode,
        ): DecisionTable =
            if (dictionary) UserDefinedType(
                id = id, code = code, name = name, description = description, distinct = distinct,
                lastUpdate = lastUpdate, output = output, tags = tags, profileCode = profileCode,
            ) else DecisionTable(
                id = id, code = code, name = name, description = description, matchRequired = matchRequired,
                distinct = distinct, inMemory = inMemory, externalSource = externalSource, aiModelSource = aiModelSource,
                lastUpdate = lastUpdate, input = input, output = output, alias = alias, masterName = masterName,
                aliasNames = aliasNames, tags = tags, profileCode = profileCode, masterLevels = masterLevels,
                head = row?.head, region = region,
            )

        /** The state of a domain table, with its tags and no rows. */
        fun DecisionTable.toState() = State(
            code = code, name = name, description = description, dictionary = this is UserDefinedType,
            matchRequired = matchRequired, distinct = distinct, inMemory = inMemory, externalSource = externalSource,
            aiModelSource = aiModelSource, alias = alias, masterName = masterName, aliasNames = aliasNames,
            input = input, output = output, tags = tags ?: emptySet(), lastUpdate = lastUpdate,
        )
    }
}
