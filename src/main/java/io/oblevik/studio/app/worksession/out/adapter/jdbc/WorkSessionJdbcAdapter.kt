package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSession
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The work sessions and the element copies they hold in the element tables.
 */
@Component
class WorkSessionJdbcAdapter(private val jdbcClient: JdbcClient, private val securityProvider: SecurityProvider) :
    GetWorkSessionOwnerPort, GetProfilesOfWorkSessionElementsPort, GetActiveWorkSessionPort {

    override fun handle(event: GetWorkSessionOwnerEvent): String =
        jdbcClient.sql("SELECT user_name FROM work_session WHERE id = :id")
            .param("id", event.id.value)
            .query(String::class.java)
            .optional()
            .orElseThrow { WorkSessionNotFoundException(event.id.value) }

    override fun handle(event: GetProfilesOfWorkSessionElementsEvent) = GetProfilesOfWorkSessionElementsResult(
        jdbcClient.sql(
            """SELECT profile_code FROM decision_table WHERE work_session_id = :id AND profile_code IS NOT NULL
               UNION SELECT profile_code FROM function WHERE work_session_id = :id AND profile_code IS NOT NULL
               UNION SELECT profile_code FROM domain_element WHERE work_session_id = :id"""
        ).param("id", event.id.value).query(String::class.java).set()
    )

    /**
     * The signed-in user's OPEN work session, with the number of elements it holds.
     */
    override fun handle(): WorkSession? =
        jdbcClient.sql(
            """SELECT ws.*, (SELECT COUNT(*) FROM decision_table WHERE work_session_id = ws.id)
                   + (SELECT COUNT(*) FROM function WHERE work_session_id = ws.id)
                   + (SELECT COUNT(*) FROM domain_element WHERE work_session_id = ws.id) AS elements
               FROM work_session ws WHERE ws.user_name = :user AND ws.status = :open"""
        ).param("user", securityProvider.currentUserLogin).param("open", Status.OPEN.name)
            .query { rs, _ ->
                WorkSession(
                    header = WorkSessionHeader(rs.getInt("id"), rs.getString("description")),
                    startDate = rs.getTimestamp("start_date").toLocalDateTime(),
                    endDate = rs.getTimestamp("end_date")?.toLocalDateTime(),
                    status = Status.valueOf(rs.getString("status")),
                    userName = rs.getString("user_name"),
                    elements = rs.getLong("elements"),
                    remote = rs.getBoolean("remote"),
                )
            }.optional().orElse(null)
}
