/*
 * Converts between function rows, their tags, the JSON state history keeps and the domain
 * StudioFunction. state reads a row by id into a State, contentColumns and setTags write one back,
 * and applyState does both on an existing row. record re-reads a row after a write and passes its
 * digest and JSON to the store's history. digest hashes only the content, so code, tags and dates
 * never change it. checkStorable is the guard that the adapters call before they store anything.
 */
package io.oblevik.studio.app.function.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionWrongArgumentTypeStudioException
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ChildTable
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.LogLevel
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Body
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.Description
import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.security.MessageDigest
import java.time.LocalDateTime

/**
 * The stored parts of a function, shared by the function, history and file adapters: the columns
 * of the function table (see schema.sql), its tags, and the JSON state that history keeps. The
 * arguments column, the history state and the export's arguments cell hold the same JSON.
 */
@Component
class FunctionRecords(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    val store: WorkSessionElementStore,
) {
    /** One argument as stored: class-typed arguments name their class. */
    data class ArgumentState(val code: String, val type: FunctionDataType, val className: String? = null)

    /** A function's whole content as history keeps it, and as restore and the export read it. */
    data class State(
        val code: String,
        val type: FunctionType,
        val description: String?,
        val body: String,
        val arguments: List<ArgumentState>,
        val tags: Set<String> = emptySet(),
        val logLevel: LogLevel = LogLevel.INFO,
        val lastUpdate: LocalDateTime? = null,
    )

    /**
     * Like findOrNull, but a missing function or a flow raises FunctionNotFoundStudioException.
     */
    fun find(code: String, profileCode: String?, head: Boolean = false, regionVersionId: Int? = null): ElementRow =
        findOrNull(code, profileCode, head, regionVersionId) ?: throw FunctionNotFoundStudioException(code)

    /** As store.find; a flow, kept in the same table under its prefixed code, is no function. */
    fun findOrNull(code: String, profileCode: String?, head: Boolean = false, regionVersionId: Int? = null): ElementRow? =
        store.find(TABLE, code, profileCode, head, regionVersionId)?.takeIf { FlowPrefix.withoutPrefix(it.code) == it.code }

    /**
     * Reads the row again by id, so a later change to the same row shows here. Null columns get
     * defaults: the body becomes empty, the arguments "[]" and the log level INFO.
     */
    fun state(row: ElementRow): State =
        jdbcClient.sql("SELECT * FROM function WHERE id = :id").param("id", row.id)
            .query { rs, _ ->
                State(
                    code = rs.getString("code"),
                    type = FunctionType.valueOf(rs.getString("type")),
                    description = rs.getString("description"),
                    body = rs.getString("body").orEmpty(),
                    arguments = argumentsFromJson(rs.getString("arguments") ?: "[]"),
                    tags = tags(row.id),
                    logLevel = rs.getString("log_level")?.let(LogLevel::valueOf) ?: LogLevel.INFO,
                    lastUpdate = rs.getObject("last_update", LocalDateTime::class.java),
                )
            }.single()

    /** The function a row holds, as the domain reads it. */
    fun function(row: ElementRow): StudioFunction = state(row).toFunction(row)

    /** The columns a function's content is stored in (not its code, profile or tags). */
    fun contentColumns(state: State): Map<String, Any?> = mapOf(
        "type" to state.type.name, "description" to state.description, "body" to state.body,
        "arguments" to argumentsToJson(state.arguments), "log_level" to state.logLevel.name,
    )

    /**
     * Ordered by name in SQL and collected into a set.
     */
    fun tags(id: Int): Set<String> =
        jdbcClient.sql("SELECT tag_name FROM function_tag WHERE function_id = :id ORDER BY tag_name")
            .param("id", id).query(String::class.java).set()

    /** Replaces a row's tags; names of tags that do not exist are left out. */
    fun setTags(id: Int, tags: Set<String>) {
        // Clears every tag first, so the set given replaces the old one; an empty set leaves the
        // row with no tags.
        jdbcClient.sql("DELETE FROM function_tag WHERE function_id = :id").param("id", id).update()
        tags.forEach {
            // INSERT ... SELECT from tag: a name with no tag row selects nothing and so inserts
            // nothing.
            jdbcClient.sql("INSERT INTO function_tag (function_id, tag_name) SELECT :id, name FROM tag WHERE name = :tag")
                .param("id", id).param("tag", it).update()
        }
    }

    /** Writes a state into a stored row: content columns and tags. */
    fun applyState(row: ElementRow, state: State) {
        // Code and profile are not touched; only the content columns are written.
        store.update("function", row.id, contentColumns(state))
        setTags(row.id, state.tags)
    }

    /** Records a history event of a row, with its state after the change. */
    fun record(rowId: Int, operation: Operation, beforeCode: String? = null) {
        // Reads the row back by id, so the recorded state is the one just written.
        val row = store.get(TABLE, rowId)!!
        val state = state(row)
        // The digest and the JSON come from the same state, so history's digest matches what
        // digest gives for that JSON.
        store.record(ElementType.FUNCTION, row, operation, digest(state), toJson(state), beforeCode)
    }

    fun toJson(state: State): String = objectMapper.writeValueAsString(state)

    /**
     * Reads a history state back; fields missing from the JSON take State's defaults, as the
     * Jackson Kotlin module applies them.
     */
    fun fromJson(json: String): State = objectMapper.readValue<State>(json)

    fun argumentsToJson(arguments: List<ArgumentState>): String = objectMapper.writeValueAsString(arguments)

    /**
     * The arguments column holds the same JSON list that argumentsToJson writes.
     */
    fun argumentsFromJson(json: String): List<ArgumentState> = objectMapper.readValue<List<ArgumentState>>(json)

    /** SHA-1 of the function's content: type, description, body, arguments and log level. */
    fun digest(state: State): String {
        // Code, tags and date are blanked, so two functions with the same content but different
        // codes or tags get the same digest, and a rename leaves the digest unchanged.
        val content = state.copy(code = "", tags = emptySet(), lastUpdate = null)
        // Each byte is written as two hex digits, so the 20-byte SHA-1 gives a 40-character
        // string.
        return MessageDigest.getInstance("SHA-1").digest(objectMapper.writeValueAsBytes(content))
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * Checks what the store takes: a type enabled by the settings, and a class name on each
     * class-typed argument.
     */
    fun checkStorable(type: FunctionType, arguments: List<Argument>, supportedTypes: Map<FunctionType, Boolean>) {
        // A type that is missing from the map or mapped to false is refused.
        if (supportedTypes[type] != true) throw UnsupportedFunctionTypeStudioException(type.name)
        // The first class-typed argument whose class name is null or blank is reported; the others
        // are not checked.
        arguments.firstOrNull { it.type.type in CLASS_TYPES && it.argumentClass?.specifiedClassCanonicalName.isNullOrBlank() }
            ?.let { throw FunctionWrongArgumentTypeStudioException(it) }
    }

    /** The domain function of a state; [row] gives the region version, profile, head flag and date when stored. */
    fun State.toFunction(row: ElementRow?, archive: Boolean = false) = StudioFunction(
        code = Code(code),
        type = type,
        description = description?.let(::Description),
        body = Body(body),
        arguments = arguments.map { it.toArgument() },
        tags = tags,
        region = store.regionHeader(row?.regionVersionId),
        profileCode = row?.profileCode,
        lastUpdate = row?.lastUpdate ?: lastUpdate ?: LocalDateTime.now(),
        head = row?.head ?: false,
        archive = archive,
        digest = digest(this),
    )

    /**
     * Shared with the history and file adapters, which import these members.
     */
    companion object {
        // The function table, with function_tag as its child table keyed by function_id.
        val TABLE = ElementTable("function", listOf(ChildTable("function_tag", "function_id")))

        /** Flow rows share the function table under prefixed codes; functions leave them out. */
        val FLOW_CODES = FlowPrefix.withPrefix("%")

        // The argument data types that must name a class.
        private val CLASS_TYPES = setOf(FunctionDataType.SPECIFIED_CLASS, FunctionDataType.EXTERNAL_CLASS)

        // A null class name gives an argument with no ArgumentClass.
        fun ArgumentState.toArgument() = Argument(Code(code), ArgumentType(type), className?.let(::ArgumentClass))

        // Keeps the class name only when the argument has an ArgumentClass.
        fun Argument.toState() = ArgumentState(code.code, type.type, argumentClass?.specifiedClassCanonicalName)
    }
}
