/*
 * Reads, stores and deletes bookmarks through JdbcClient. Each row maps to a BookmarkResult, and
 * the eight optional filters are packed into one Filters object that Jackson writes to and reads
 * from the filter column. Reading and deleting find the owner by joining studio_user on
 * SecurityProvider's current login. Creating takes the owner login from the event instead.
 */
package io.oblevik.studio.app.bookmark.out.adapter.jdbc

import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.dto.BookmarkType
import io.oblevik.studio.app.bookmark.dto.DecisionTableFilter
import io.oblevik.studio.app.bookmark.dto.DecisionTableListFilter
import io.oblevik.studio.app.bookmark.dto.DomainFilter
import io.oblevik.studio.app.bookmark.dto.FlowFilter
import io.oblevik.studio.app.bookmark.dto.FlowListFilter
import io.oblevik.studio.app.bookmark.dto.FunctionFilter
import io.oblevik.studio.app.bookmark.dto.FunctionListFilter
import io.oblevik.studio.app.bookmark.dto.WorkSessionListFilter
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue

/**
 * The signed-in user's bookmarks (table bookmark); a bookmark's filters are kept as one JSON text.
 * Users see and delete only their own bookmarks.
 */
@Component
class BookmarkJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
    private val objectMapper: ObjectMapper,
) : GetBookmarkListPort, CreateBookmarkPort, DeleteBookmarkPort {

    /**
     * Lists every bookmark owned by the current login, in id order; a login with no user row or no
     * bookmarks yields an empty list.
     */
    override fun handle(event: GetBookmarkListEvent): List<BookmarkResult> =
        jdbcClient.sql(
            """SELECT b.* FROM bookmark b JOIN studio_user u ON u.id = b.owner_id WHERE u.login = :user ORDER BY b.id"""
        ).param("user", securityProvider.currentUserLogin).query { rs, _ ->
            val filters = objectMapper.readValue<Filters>(rs.getString("filter"))
            // Each row's filter text is parsed into Filters, whose null defaults let the stored
            // JSON object lack any of the keys. bookmark_type must hold a BookmarkType constant
            // name, because valueOf throws IllegalArgumentException for any other text.
            BookmarkResult(
                id = rs.getInt("id"),
                type = BookmarkType.valueOf(rs.getString("bookmark_type")),
                name = rs.getString("name"),
                description = rs.getString("description"),
                ownerId = rs.getInt("owner_id"),
                domainFilter = filters.domainFilter,
                decisionTableFilter = filters.decisionTableFilter,
                functionFilter = filters.functionFilter,
                functionListFilter = filters.functionListFilter,
                sessionListFilter = filters.sessionListFilter,
                decisionTableListFilter = filters.decisionTableListFilter,
                flowFilter = filters.flowFilter,
                flowListFilter = filters.flowListFilter,
            )
        }.list()

    override fun handle(event: CreateBookmarkEvent) {
        // Gathers the event's filters into the same Filters shape the read side parses, so a
        // bookmark comes back with the filters it was created with.
        val filters = with(event) {
            Filters(
                domainFilter, decisionTableFilter, functionFilter, functionListFilter, sessionListFilter,
                decisionTableListFilter, flowFilter, flowListFilter,
            )
        }
        // INSERT ... SELECT takes owner_id from the studio_user row whose login is event.owner;
        // when no such row exists, the SELECT yields nothing and no bookmark row is inserted. The
        // type is stored by its constant name, matching valueOf on read.
        jdbcClient.sql(
            """INSERT INTO bookmark (owner_id, profile_code, name, bookmark_type, description, filter)
               SELECT id, :profileCode, :name, :type, :description, :filter FROM studio_user WHERE login = :owner"""
        ).param("profileCode", event.profileCode).param("name", event.name).param("type", event.type.name)
            .param("description", event.description).param("filter", objectMapper.writeValueAsString(filters))
            .param("owner", event.owner).update()
    }

    override fun handle(event: DeleteBookmarkEvent) {
        // Because of the owner condition, an id that belongs to another user matches no row, just
        // like an id that does not exist.
        val deleted = jdbcClient.sql(
            "DELETE FROM bookmark WHERE id = :id AND owner_id = (SELECT id FROM studio_user WHERE login = :user)"
        ).param("id", event.bookmarkId).param("user", securityProvider.currentUserLogin).update()
        // Zero deleted rows covers both of those cases, and both give the same BOOKMARK_NOT_FOUND
        // error.
        if (deleted == 0) {
            throw BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(MessageCode.BOOKMARK_NOT_FOUND))))
        }
    }

    /**
     * Holds only what the filter column serialises; every property defaults to null, so any subset
     * of the filters may be set.
     */
    internal data class Filters(
        val domainFilter: DomainFilter? = null,
        val decisionTableFilter: DecisionTableFilter? = null,
        val functionFilter: FunctionFilter? = null,
        val functionListFilter: FunctionListFilter? = null,
        val sessionListFilter: WorkSessionListFilter? = null,
        val decisionTableListFilter: DecisionTableListFilter? = null,
        val flowFilter: FlowFilter? = null,
        val flowListFilter: FlowListFilter? = null,
    )
}
