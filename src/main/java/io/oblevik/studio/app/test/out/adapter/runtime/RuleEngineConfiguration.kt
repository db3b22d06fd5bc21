/*
 * Declares the rule engine as a singleton Spring bean, so every adapter that injects it shares one
 * instance and its state.
 */
package io.oblevik.studio.app.test.out.adapter.runtime

import io.oblevik.runtime.engine.RuleEngine
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The one rule engine of the studio: it runs the tests, and its statistics, caches and call trees
 * are what the profiler reads.
 */
@Configuration
class RuleEngineConfiguration {
    @Bean
    fun ruleEngine(): RuleEngine = RuleEngine()
}
