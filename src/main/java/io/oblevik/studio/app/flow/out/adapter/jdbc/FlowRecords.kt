/*
 * Reads and writes flows as rows of the function table through the function records' store,
 * turning a row into a [State] and a [Flow] and a state back into column values. find locates a
 * row, state loads its columns and tags, and flow or toFlow turn that into the domain flow;
 * contentColumns gives the values a write stores, with every link labelled. record belongs after a
 * change is written, as it reads the row back by id and stores that state's JSON and digest as the
 * history event.
 */
package io.oblevik.studio.app.flow.out.adapter.jdbc

import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody
import io.oblevik.studio.domain.function.vo.Description
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.security.MessageDigest
import java.time.LocalDateTime

/**
 * The stored parts of a flow, shared by the flow adapters and the tags adapter. A flow is a row of
 * the function table (see schema.sql) under a code with the flow prefix, with a NULL type: its
 * description, its body as JSON in the body column and its tags in function_tag. Its history events
 * (element_type FLOW) keep its [State] as JSON.
 */
@Component
class FlowRecords(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    private val functionRecords: FunctionRecords,
) {
    /**
     * The function records' own store, so flows and functions are found, read and recorded through
     * the same store and table.
     */
    val store = functionRecords.store

    /** A flow's whole content as history keeps it, and as restore and the import compare it. */
    data class State(
        val code: String,
        val description: String?,
        val body: FlowBody?,
        val tags: Set<String> = emptySet(),
        val lastUpdate: LocalDateTime? = null,
    )

    /**
     * Looks a flow up by code and profile, optionally the head row or one region version; when the
     * store finds nothing it throws FlowNotFoundStudioException instead of returning null.
     */
    fun find(code: String, profileCode: String?, head: Boolean = false, regionVersionId: Int? = null): ElementRow =
        store.find(TABLE, code, profileCode, head, regionVersionId) ?: throw FlowNotFoundStudioException(code)

    /**
     * Reads the row's columns again by id, parses a non-null body from JSON and keeps a NULL body
     * as null, and loads the tags with a second query from inside the row mapper; single() expects
     * exactly one row for the id.
     */
    fun state(row: ElementRow): State =
        jdbcClient.sql("SELECT code, description, body, last_update FROM function WHERE id = :id").param("id", row.id)
            .query { rs, _ ->
                State(
                    code = rs.getString("code"),
                    description = rs.getString("description"),
                    body = rs.getString("body")?.let(::bodyFromJson),
                    tags = tags(row.id),
                    lastUpdate = rs.getObject("last_update", LocalDateTime::class.java),
                )
            }.single()

    /** The flow a row holds, as the domain reads it. */
    fun flow(row: ElementRow): Flow = state(row).toFlow(row)

    /** The columns a flow's content is stored in (not its code, profile or tags). */
    fun contentColumns(state: State): Map<String, Any?> = mapOf(
        "type" to null, "description" to state.description, "body" to state.body?.labelled()?.let(objectMapper::writeValueAsString),
        "arguments" to null, "log_level" to null,
    )

    fun tags(id: Int): Set<String> = functionRecords.tags(id)

    fun setTags(id: Int, tags: Set<String>) = functionRecords.setTags(id, tags)

    /** Records a history event of a row, with its state after the change. */
    fun record(rowId: Int, operation: Operation, beforeCode: String? = null) {
        // rowId has to name a stored row; the state is read back from the database, so the event
        // holds what was written rather than what a caller passed in.
        val row = store.get(TABLE, rowId)!!
        val state = state(row)
        store.record(ElementType.FLOW, row, operation, digest(state), toJson(state), beforeCode)
    }

    fun toJson(state: State): String = objectMapper.writeValueAsString(state)

    /**
     * The Kotlin module fills tags and lastUpdate with their defaults when the JSON lacks them.
     */
    fun fromJson(json: String): State = objectMapper.readValue<State>(json)

    /** SHA-1 of the flow's content: description and body. */
    fun digest(state: State): String {
        // Code, tags and date are blanked before hashing, so two flows that differ only in those,
        // such as a rename or new tags, get the same digest; the 20 SHA-1 bytes become 40
        // lowercase hex digits.
        val content = state.copy(code = "", tags = emptySet(), lastUpdate = null)
        return MessageDigest.getInstance("SHA-1").digest(objectMapper.writeValueAsBytes(content))
            .joinToString("") { "%02x".format(it) }
    }

    /** A link without a label gets an empty one, as the readers of a flow require a label. */
    private fun FlowBody.labelled() = copy(nodes = nodes.map { node -> node.copy(link = node.link?.let { it.copy(label = it.label ?: "") }) })

    /** The domain flow of a state; [row] gives the region version, profile, head flag and date when stored. */
    fun State.toFlow(row: ElementRow?) = Flow(
        code = code,
        description = description?.let(::Description),
        body = body?.labelled(),
        tags = tags,
        region = store.regionHeader(row?.regionVersionId),
        profileCode = row?.profileCode,
        head = row?.head ?: false,
        lastUpdate = row?.lastUpdate ?: lastUpdate,
    )

    private fun bodyFromJson(json: String): FlowBody = objectMapper.readValue<FlowBody>(json)

    companion object {
        /** Flows are rows of the function table; the table descriptor is the functions'. */
        val TABLE = FunctionRecords.TABLE

        /** The LIKE pattern of the stored flow codes. */
        val FLOW_CODES = FunctionRecords.FLOW_CODES
    }
}
