/*
 * Builds the test-case facade bean by wiring each outgoing test-case port into its own use case.
 * Spring supplies the ports, the authorization facade and the Excel reader through the
 * constructor, and the bean method passes them on positionally. The use cases that create, update
 * or delete test cases also receive the authorization facade, and conversion also receives the
 * Excel reader. The context-argument description port is shared by the get and load-arguments use
 * cases.
 */
package io.oblevik.studio.app.test

import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.test.out.port.ConvertTestCasePort
import io.oblevik.studio.app.test.out.port.CreateTestCasePort
import io.oblevik.studio.app.test.out.port.DeleteTestCasesPort
import io.oblevik.studio.app.test.out.port.ExportTestCasePort
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort
import io.oblevik.studio.app.test.out.port.GetTestCaseListPort
import io.oblevik.studio.app.test.out.port.GetTestCasePort
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsPort
import io.oblevik.studio.app.test.out.port.RunTestCasePort
import io.oblevik.studio.app.test.out.port.UpdateTestCasePort
import io.oblevik.studio.app.test.usecases.ConvertTestCaseUseCase
import io.oblevik.studio.app.test.usecases.CreateTestCaseUseCase
import io.oblevik.studio.app.test.usecases.DefaultTestCaseFacade
import io.oblevik.studio.app.test.usecases.DeleteTestCasesUseCase
import io.oblevik.studio.app.test.usecases.ExportTestCaseUseCase
import io.oblevik.studio.app.test.usecases.GetTestCaseListUseCase
import io.oblevik.studio.app.test.usecases.GetTestCaseUseCase
import io.oblevik.studio.app.test.usecases.LoadTestArgumentsUseCase
import io.oblevik.studio.app.test.usecases.RunTestCaseUseCase
import io.oblevik.studio.app.test.usecases.TestCaseFacade
import io.oblevik.studio.app.test.usecases.UpdateTestCaseUseCase
import io.oblevik.studio.app.testpackage.usecases.convert.TestCasesExcelReader
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods off, Spring does not proxy this class, so calling a bean method directly
 * would build a new instance rather than reuse the registered bean.
 */
@Configuration(proxyBeanMethods = false)
internal class TestCaseAppConfiguration(
    private val getTestCasePort: GetTestCasePort,
    private val runTestCasePort: RunTestCasePort,
    private val updateTestCasePort: UpdateTestCasePort,
    private val deleteTestCasesPort: DeleteTestCasesPort,
    private val convertTestCasePort: ConvertTestCasePort,
    private val getTestCaseListPort: GetTestCaseListPort,
    private val createTestCasePort: CreateTestCasePort,
    private val exportTestCasePort: ExportTestCasePort,
    private val loadTestArgumentsPort: LoadTestArgumentsPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getTestCaseContextArgumentDescriptionPort: GetTestCaseContextArgumentDescriptionPort,
    private val testCaseExcelReader: TestCasesExcelReader,
) {

    @Bean
    internal fun testCaseFacade(): TestCaseFacade {
        // The use cases are created here and are not registered as separate beans, so each one is
        // reachable only through this facade.
        return DefaultTestCaseFacade(
            GetTestCaseUseCase(getTestCasePort, getTestCaseContextArgumentDescriptionPort),
            RunTestCaseUseCase(runTestCasePort),
            UpdateTestCaseUseCase(updateTestCasePort, authorizationFacade),
            DeleteTestCasesUseCase(deleteTestCasesPort, authorizationFacade),
            ConvertTestCaseUseCase(convertTestCasePort, testCaseExcelReader),
            GetTestCaseListUseCase(getTestCaseListPort),
            CreateTestCaseUseCase(createTestCasePort, authorizationFacade),
            ExportTestCaseUseCase(exportTestCasePort),
            LoadTestArgumentsUseCase(loadTestArgumentsPort, getTestCaseContextArgumentDescriptionPort)
        )
    }
}
