/*
 * Builds the AiModelSourceFacade bean. Spring injects six outbound ports and the authorization
 * facade into this configuration, and the bean method wires them into four use cases wrapped by
 * DefaultAiModelSourceFacade. The use cases are created inside the bean method rather than
 * registered as beans, so other components reach them only through the facade.
 */
package io.oblevik.studio.app.aimodelsource

import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.usecase.GetAiModelSourceFileUseCase
import io.oblevik.studio.app.aimodelsource.usecase.GetAiModelSourceUseCase
import io.oblevik.studio.app.aimodelsource.usecase.GetHistoricalAiModelSourceUseCase
import io.oblevik.studio.app.aimodelsource.usecase.UpdateAiModelSourceUseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Every dependency arrives through the constructor, so the context cannot start if any of these
 * seven beans is missing.
 */
@Configuration
internal class AiModelSourceAppConfiguration(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val updateAiModelSourcePort: UpdateAiModelSourcePort,
    private val getAiModelSourcePort: GetAiModelSourcePort,
    private val getAiModelSourceFilePort: GetAiModelSourceFilePort,
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val getHistoricalAiModelSourcePort: GetHistoricalAiModelSourcePort,
    private val authorizationFacade: AuthorizationFacade
) {

    /**
     * The declared return type is the interface, so other components inject AiModelSourceFacade
     * and never depend on the internal implementation class.
     */
    @Bean
    internal fun aiModelSourceFacade(): AiModelSourceFacade {
        // The arguments are positional and follow the constructor order of
        // DefaultAiModelSourceFacade. Three use cases read the current decision table through
        // getDecisionTablePort, while the historical one uses getDecisionTableHistoryPort instead.
        // All four share one authorizationFacade.
        return DefaultAiModelSourceFacade(
            UpdateAiModelSourceUseCase(
                updateAiModelSourcePort,
                getDecisionTablePort,
                authorizationFacade
            ),
            GetAiModelSourceUseCase(
                getDecisionTablePort,
                getAiModelSourcePort,
                authorizationFacade
            ),
            GetAiModelSourceFileUseCase(
                getDecisionTablePort,
                getAiModelSourceFilePort,
                authorizationFacade
            ),
            GetHistoricalAiModelSourceUseCase(
                getDecisionTableHistoryPort,
                getHistoricalAiModelSourcePort,
                authorizationFacade
            )
        )
    }
}
