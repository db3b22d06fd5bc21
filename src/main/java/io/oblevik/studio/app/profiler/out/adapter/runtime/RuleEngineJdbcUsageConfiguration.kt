/*
 * Registers a bean post-processor that replaces every DataSource bean, after initialisation, with
 * the object the rule engine's jdbcUsage.track returns. Statements run through that data source
 * are then timed by the engine.
 */
package io.oblevik.studio.app.profiler.out.adapter.runtime

import io.oblevik.runtime.engine.RuleEngine
import org.springframework.beans.factory.ObjectProvider
import org.springframework.beans.factory.config.BeanPostProcessor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import javax.sql.DataSource

/**
 * The rule engine reads its elements through the application's data source; handing the engine
 * that data source to track lets it time the SQL statements of its element reads (the JDBC usage
 * the profiler shows).
 */
@Configuration
class RuleEngineJdbcUsageConfiguration {
    companion object {
        /**
         * Static, with the engine behind an ObjectProvider, so Spring can create the
         * post-processor early without instantiating this configuration class. The RuleEngine is
         * resolved only when a DataSource actually passes through.
         */
        @JvmStatic
        @Bean
        fun ruleEngineDataSourceTracking(ruleEngine: ObjectProvider<RuleEngine>): BeanPostProcessor = object : BeanPostProcessor {
            // Each DataSource bean is swapped for the result of track(); all other beans are
            // returned as they are.
            override fun postProcessAfterInitialization(bean: Any, beanName: String): Any =
                if (bean is DataSource) ruleEngine.getObject().jdbcUsage.track(bean) else bean
        }
    }
}
