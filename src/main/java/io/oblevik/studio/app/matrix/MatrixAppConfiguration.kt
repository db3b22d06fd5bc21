/*
 * Wires the matrix module. Spring injects the outbound ports and the authorization facade into
 * this configuration, and one bean method builds every use case from them and passes them to a
 * DefaultMatrixFacade. Several use cases share the same search, count and decision-table port
 * instances and the same authorization facade. To add a use case, inject any new port here, add a
 * constructor argument to DefaultMatrixFacade and build the use case in matrixFacade.
 */
package io.oblevik.studio.app.matrix

import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.ImportCsvMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.out.port.UpdateMatrixPort
import io.oblevik.studio.app.matrix.usecase.ExportHistoricalMatrixToCsvUseCase
import io.oblevik.studio.app.matrix.usecase.ExportMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.SearchHistoricalMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.SearchMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.UpdateMatrixUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class MatrixAppConfiguration(
    private val searchMatrixPort: SearchMatrixPort,
    private val countMatrixPort: CountMatrixPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val importCsvMatrixPort: ImportCsvMatrixPort,
    private val updateMatrixPort: UpdateMatrixPort,
    private val getHistoricalDecisionTablePort: GetHistoricalDecisionTablePort,
    private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
    private val authorizationFacade: AuthorizationFacade
) {

    @Bean
    internal fun matrixFacade(): MatrixFacade {
        // The use cases are built with plain constructor calls and are not registered as beans
        // here, so these instances can be reached only through the returned facade. Both
        // historical use cases take the same pair of history ports alongside searchMatrixPort.
        return DefaultMatrixFacade(
            searchMatrixUseCase = SearchMatrixUseCase(searchMatrixPort, countMatrixPort, getDecisionTablePort, authorizationFacade),
            updateMatrixUseCase = UpdateMatrixUseCase(getDecisionTablePort, updateMatrixPort, authorizationFacade),
            importCsvMatrixUseCase = ImportCsvMatrixUseCase(importCsvMatrixPort, authorizationFacade),
            exportMatrixUseCase = ExportMatrixUseCase(searchMatrixPort, getDecisionTablePort, authorizationFacade),
            exportHistoricalMatrixToCsvUseCase = ExportHistoricalMatrixToCsvUseCase(
                getDecisionTableHistoryPort = getDecisionTableHistoryPort,
                getHistoricalDecisionTablePort = getHistoricalDecisionTablePort,
                searchMatrixPort = searchMatrixPort,
                authorizationFacade = authorizationFacade
            ),
            searchHistoricalMatrixUseCase = SearchHistoricalMatrixUseCase(
                getDecisionTableHistoryPort = getDecisionTableHistoryPort,
                getHistoricalDecisionTablePort = getHistoricalDecisionTablePort,
                searchMatrixPort = searchMatrixPort,
                countMatrixPort = countMatrixPort,
                authorizationFacade = authorizationFacade
            )
        )
    }

}
