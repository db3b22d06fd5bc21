package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The work sessions and the element copies they hold in the element tables.
 */
@Component
class WorkSessionJdbcAdapter(private val jdbcClient: JdbcClient) :
    GetWorkSessionOwnerPort, GetProfilesOfWorkSessionElementsPort {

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
}
