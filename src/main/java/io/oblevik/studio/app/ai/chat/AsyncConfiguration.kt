/*
 * Registers the aiAgentTaskExecutor bean for @Async work, only when AI features are enabled. The
 * bean is a bounded thread pool, wrapped so that each task runs with the security context of the
 * thread that submitted it.
 */
package io.oblevik.studio.app.ai.chat

import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.scheduling.annotation.EnableAsync
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor
import org.springframework.security.task.DelegatingSecurityContextAsyncTaskExecutor
import java.util.concurrent.Executor

@Configuration
@EnableAsync
@ConditionalOnAiEnabled
class AsyncConfiguration {

    /**
     * A pool beyond 5 threads is created only after the 25-slot queue is full. Once 10 threads are
     * busy and 25 tasks are queued, further submissions are rejected.
     */
    companion object {
        private const val CORE_POOL_SIZE = 5
        private const val MAX_POOL_SIZE = 10
        private const val QUEUE_CAPACITY = 25
    }

    @Bean(name = ["aiAgentTaskExecutor"])
    fun aiAgentTaskExecutor(): Executor {
        val executor = ThreadPoolTaskExecutor()
        executor.corePoolSize = CORE_POOL_SIZE
        executor.maxPoolSize = MAX_POOL_SIZE
        executor.queueCapacity = QUEUE_CAPACITY
        executor.setThreadNamePrefix("ai-agent-async-")
        executor.initialize()
        // Carries the caller's security context over to the async tasks
        return DelegatingSecurityContextAsyncTaskExecutor(executor)
    }
}
