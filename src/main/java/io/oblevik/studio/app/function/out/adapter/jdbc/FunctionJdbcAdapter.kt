package io.oblevik.studio.app.function.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.out.port.FunctionDescriptor
import io.oblevik.studio.app.common.out.port.GetFunctionsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The functions: published rows and the work sessions' copies. Flows share the table, under codes
 * with the flow prefix; they are not functions here.
 */
@Component
class FunctionJdbcAdapter(private val jdbcClient: JdbcClient) : GetFunctionsPort {

    override fun handle(event: GetFunctionsEvent): List<FunctionDescriptor> =
        jdbcClient.sql("SELECT id, code FROM function WHERE profile_code IS NOT DISTINCT FROM :profileCode")
            .param("profileCode", event.profileCode)
            .query { rs, _ -> FunctionDescriptor(rs.getInt("id"), rs.getString("code")) }
            .list()
            .filter { FlowPrefix.withoutPrefix(it.code) == it.code }
}
