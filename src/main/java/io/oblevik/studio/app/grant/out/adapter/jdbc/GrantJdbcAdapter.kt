/*
 * Reads every stored grant from studio_grant and maps each row to a Grant, sorted by grant code.
 */
package io.oblevik.studio.app.grant.out.adapter.jdbc

import io.oblevik.studio.app.grant.out.port.GetAllGrantsEvent
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.domain.grant.Grant
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The grants that roles can hold, by origin code.
 */
@Component
class GrantJdbcAdapter(private val jdbcClient: JdbcClient) : GetAllGrantsPort {

    /**
     * The event's contents are never read, so every call returns the full grant list, always
     * ordered by code.
     */
    override fun handle(event: GetAllGrantsEvent): List<Grant> =
        jdbcClient.sql("SELECT code, description, create_date FROM studio_grant ORDER BY code")
            .query { rs, _ -> Grant(rs.getString("code"), rs.getString("description"), rs.getTimestamp("create_date").toLocalDateTime()) }
            .list()
}
