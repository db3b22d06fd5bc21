/*
 * Wires the test-case-package use cases into one facade bean for Spring, taking every outbound
 * port and shared service through constructor injection. Each use case is built with just the
 * ports it needs: only create, update and delete receive the authorization facade, and only the
 * single-package read also gets the context-type attribute lookup. The conversion use case is the
 * one consumer of the Excel reader, which is itself a separate bean fed by the label factory and
 * four lookup ports.
 */
package io.oblevik.studio.app.testpackage

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.testpackage.out.port.ConvertTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.ExportTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListPort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackagePort
import io.oblevik.studio.app.testpackage.usecases.ConvertTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.CreateTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.DefaultTestCasePackageFacade
import io.oblevik.studio.app.testpackage.usecases.DeleteTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.ExportTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.GetTestCasePackageListUseCase
import io.oblevik.studio.app.testpackage.usecases.GetTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.RunTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.TestCasePackageFacade
import io.oblevik.studio.app.testpackage.usecases.UpdateTestCasePackageUseCase
import io.oblevik.studio.app.testpackage.usecases.convert.TestCasesExcelReader
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class TestCasePackageAppConfiguration(
    private val getTestCasePackageListPort: GetTestCasePackageListPort,
    private val getTestCasePackagePort: GetTestCasePackagePort,
    private val runTestCasePackagePort: RunTestCasePackagePort,
    private val createTestCasePackagePort: CreateTestCasePackagePort,
    private val convertTestCasePackagePort: ConvertTestCasePackagePort,
    private val exportTestCasePackagePort: ExportTestCasePackagePort,
    private val updateTestCasePackagePort: UpdateTestCasePackagePort,
    private val deleteTestCasePackagePort: DeleteTestCasePackagePort,
    private val authorizationFacade: AuthorizationFacade,
    private val labelMessageFactory: LabelMessageFactory,
    private val getFunctionPort: GetFunctionPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getDomainConfigurationAttributePort: GetDomainConfigurationAttributePort,
    private val getContextTypeAttributeListPort: GetContextTypeAttributeListPort,
    private val getFlowPort: GetFlowPort
) {

    /**
     * The use cases are created inline and not registered as beans here; calling
     * testCaseExcelReader() from this method goes through the Spring proxy, so the conversion use
     * case gets the container's singleton reader instead of a second instance.
     */
    @Bean
    internal open fun testCasePackageFacade(): TestCasePackageFacade =
        DefaultTestCasePackageFacade(
            GetTestCasePackageListUseCase(getTestCasePackageListPort),
            GetTestCasePackageUseCase(getTestCasePackagePort, getContextTypeAttributeListPort),
            CreateTestCasePackageUseCase(createTestCasePackagePort, authorizationFacade),
            RunTestCasePackageUseCase(runTestCasePackagePort),
            ConvertTestCasePackageUseCase(convertTestCasePackagePort, testCaseExcelReader()),
            ExportTestCasePackageUseCase(exportTestCasePackagePort),
            UpdateTestCasePackageUseCase(updateTestCasePackagePort, authorizationFacade),
            DeleteTestCasePackageUseCase(deleteTestCasePackagePort, authorizationFacade)
        )

    /**
     * Exposed as its own bean so the facade method and any other consumer share one reader; it
     * receives the label message factory plus the function, decision-table,
     * domain-configuration-attribute and flow lookup ports, none of which the facade's use cases
     * take directly.
     */
    @Bean
    internal open fun testCaseExcelReader(): TestCasesExcelReader =
        TestCasesExcelReader(
            labelMessageFactory,
            getFunctionPort,
            getDecisionTablePort,
            getDomainConfigurationAttributePort,
            getFlowPort
        )
}
