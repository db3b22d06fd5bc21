package io.oblevik.studio.app.worksession.out.adapter

import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.domain.flow.Flow
import org.springframework.boot.autoconfigure.AutoConfiguration
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean

/**
 * The flow reader the work sessions need (the concurrent-edit check reads a flow's region) while
 * the flow package's own store has not landed. As an auto-configuration it is read after the
 * application's own beans, and the bean stands back as soon as the flow package provides its own;
 * delete this file (and its line in META-INF/spring) when the flow store is in the build.
 */
@AutoConfiguration
class PendingFlowPortAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(GetFlowPort::class)
    fun pendingGetFlowPort(): GetFlowPort = object : GetFlowPort {
        override fun handle(event: GetFlowEvent): Flow =
            throw UnsupportedOperationException("The flows are not in the build yet")
    }
}
