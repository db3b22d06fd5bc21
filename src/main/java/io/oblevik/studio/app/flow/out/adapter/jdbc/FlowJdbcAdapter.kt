package io.oblevik.studio.app.flow.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.out.port.FlowDescriptor
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFlowsEvent
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The flows, stored in the function table under codes with the flow prefix.
 */
@Component
class FlowJdbcAdapter(private val jdbcClient: JdbcClient) : GetFlowsDescriptorsPort {

    override fun handle(event: GetFlowsEvent): List<FlowDescriptor> =
        jdbcClient.sql("SELECT id, code FROM function WHERE profile_code IS NOT DISTINCT FROM :profileCode")
            .param("profileCode", event.profileCode)
            .query { rs, _ -> FlowDescriptor(rs.getInt("id"), rs.getString("code")) }
            .list()
            .filter { FlowPrefix.withoutPrefix(it.code) != it.code }
}
