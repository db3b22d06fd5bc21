/*
 * Registers LlmPropertiesConfiguration for property binding, only under the same AI-enabled
 * condition that guards LlmModelRegistry.
 */
package io.oblevik.studio.app.ai.llm

import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration

@Configuration
@ConditionalOnAiEnabled
@EnableConfigurationProperties(LlmPropertiesConfiguration::class)
class LlmPropertiesRegistration
