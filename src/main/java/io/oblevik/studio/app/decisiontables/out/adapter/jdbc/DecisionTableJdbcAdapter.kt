package io.oblevik.studio.app.decisiontables.out.adapter.jdbc

import io.oblevik.studio.app.common.out.port.DecisionTable
import io.oblevik.studio.app.common.out.port.GetDecisionTablesEvent
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The decision tables: published rows and the work sessions' copies.
 */
@Component
class DecisionTableJdbcAdapter(private val jdbcClient: JdbcClient) : GetDecisionTablesPort {

    override fun handle(event: GetDecisionTablesEvent): List<DecisionTable> =
        jdbcClient.sql("SELECT id, code FROM decision_table WHERE profile_code IS NOT DISTINCT FROM :profileCode")
            .param("profileCode", event.profileCode)
            .query { rs, _ -> DecisionTable(rs.getInt("id"), rs.getString("code")) }
            .list()
}
