/*
 * Checks ownership inside the SQL itself. EnsureConversation looks the id up before inserting,
 * addMessage inserts through a SELECT on the owner's conversation, and the reads join or filter on
 * the owner. A missing conversation and one of another owner end the same way: an
 * IllegalArgumentException on writes, no result on reads.
 */
package io.oblevik.studio.app.ai.chat.out.adapter.jdbc

import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import io.oblevik.studio.domain.ai.chat.ChatSubject
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.ai.chat.Message
import io.oblevik.studio.domain.ai.chat.MessageDraft
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.support.GeneratedKeyHolder
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Chat conversations and their messages. Every statement is filtered by the owner, so a
 * conversation of another user is neither read nor written.
 */
@Component
@ConditionalOnAiEnabled
class ConversationJdbcAdapter(
    private val jdbcClient: JdbcClient,
) : ConversationRepository {

    /**
     * The ownership lookup and the insert run in one transaction.
     */
    @Transactional
    override fun ensureConversation(conversationId: String, owner: String, subject: ChatSubject?) {
        val storedOwner = jdbcClient.sql("SELECT owner FROM conversation WHERE id = :id")
            .param("id", conversationId)
            .query(String::class.java)
            .optional()
        if (storedOwner.isPresent) {
            // An id held by another owner fails with the same message as an unknown id.
            require(storedOwner.get() == owner) { "Unknown conversation: $conversationId" }
            // An existing conversation keeps its stored subject, and the subject argument is then
            // ignored.
            return
        }
        // A null subject stores three nulls, which getSubject reads back as null.
        jdbcClient.sql(
            """INSERT INTO conversation (id, owner, subject_type, subject_code, profile_code, created)
               VALUES (:id, :owner, :subjectType, :subjectCode, :profileCode, :created)"""
        )
            .param("id", conversationId)
            .param("owner", owner)
            .param("subjectType", subject?.type?.name)
            .param("subjectCode", subject?.code)
            .param("profileCode", subject?.profileCode)
            .param("created", LocalDateTime.now())
            .update()
    }

    /**
     * Gives null both when no row matches and when the row has no subject type.
     */
    override fun getSubject(conversationId: String, owner: String): ChatSubject? =
        jdbcClient.sql(
            "SELECT subject_type, subject_code, profile_code FROM conversation WHERE id = :id AND owner = :owner"
        )
            .param("id", conversationId)
            .param("owner", owner)
            .query { rs, _ ->
                rs.getString("subject_type")?.let {
                    // valueOf throws IllegalArgumentException for a stored type name the enum
                    // lacks.
                    ChatSubject(ChatSubjectType.valueOf(it), rs.getString("subject_code"), rs.getString("profile_code"))
                }
            }
            .list()
            .firstOrNull()

    @Transactional
    override fun addMessage(conversationId: String, owner: String, draft: MessageDraft): Message {
        val keyHolder = GeneratedKeyHolder()
        // INSERT ... SELECT writes nothing when the id is unknown or owned by someone else, so the
        // owner check and the insert are a single statement.
        val inserted = jdbcClient.sql(
            """INSERT INTO message (conversation_id, role, content, pinned, created)
               SELECT id, :role, :content, :pinned, :created FROM conversation WHERE id = :id AND owner = :owner"""
        )
            .param("role", draft.role)
            .param("content", draft.content)
            .param("pinned", draft.pinned)
            .param("created", LocalDateTime.now())
            .param("id", conversationId)
            .param("owner", owner)
            .update(keyHolder, "id")
        // Zero rows inserted means there is no such conversation for this owner; the exception
        // rolls the transaction back.
        require(inserted == 1) { "Unknown conversation: $conversationId" }
        val id = requireNotNull(keyHolder.key) { "No id generated for a message of $conversationId" }
        // The generated key becomes the string id the domain uses, the same form getHistory builds
        // from the id column.
        return Message(id = id.toString(), role = draft.role, content = draft.content, pinned = draft.pinned)
    }

    /**
     * Ordered by message id. An unknown or foreign conversation yields an empty list, not an
     * error.
     */
    override fun getHistory(conversationId: String, owner: String): List<Message> =
        jdbcClient.sql(
            """SELECT m.id, m.role, m.content, m.pinned FROM message m JOIN conversation c ON c.id = m.conversation_id
               WHERE c.id = :id AND c.owner = :owner ORDER BY m.id"""
        )
            .param("id", conversationId)
            .param("owner", owner)
            .query { rs, _ ->
                Message(rs.getLong("id").toString(), rs.getString("role"), rs.getString("content"), rs.getBoolean("pinned"))
            }
            .list()
}
