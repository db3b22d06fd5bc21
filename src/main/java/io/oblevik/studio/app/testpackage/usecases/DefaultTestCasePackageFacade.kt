/*
 * Implements the test case package facade by forwarding each operation to its own use case. Inputs
 * and results pass through unchanged. The facade adds no checks, mapping or error handling of its
 * own, so exceptions from a use case propagate to the caller as they are. Its only state is the
 * injected use cases, one per operation. The class is internal, so code outside the module reaches
 * these operations through TestCasePackageFacade.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageListQuery
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageListResult
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageQuery
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageResult
import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageResult

/**
 * Each use case is injected once and kept for the facade's lifetime; adding an operation means
 * adding both a dependency here and an override below.
 */
internal class DefaultTestCasePackageFacade(
    private val getTestCasePackageListUseCase: GetTestCasePackageListUseCase,
    private val getTestCasePackageUseCase: GetTestCasePackageUseCase,
    private val createTestCasePackageUseCase: CreateTestCasePackageUseCase,
    private val runTestCasePackageUseCase: RunTestCasePackageUseCase,
    private val convertTestCasePackageUseCase: ConvertTestCasePackageUseCase,
    private val exportTestCasePackageUseCase: ExportTestCasePackageUseCase,
    private val updateTestCasePackageUseCase: UpdateTestCasePackageUseCase,
    private val deleteTestCasePackageUseCase: DeleteTestCasePackageUseCase
) : TestCasePackageFacade {

    override fun getTestCasePackageList(query: GetTestCasePackageListQuery): GetTestCasePackageListResult =
        getTestCasePackageListUseCase.handle(query)

    override fun getTestCasePackage(query: GetTestCasePackageQuery): GetTestCasePackageResult =
        getTestCasePackageUseCase.handle(query)

    /**
     * Access checking happens inside the create use case rather than here, so every path through
     * the facade gets it.
     */
    override fun createTestCasePackage(command: CreateTestCasePackageCommand): CreateTestCasePackageResult =
        createTestCasePackageUseCase.handle(command)

    override fun runTestCasePackage(command: RunTestCasePackageCommand): RunTestCasePackageResult =
        runTestCasePackageUseCase.handle(command)

    /**
     * This can throw IncorrectExcelMarkException when the uploaded workbook has a Mark sheet that
     * fails validation.
     */
    override fun convertTestCasePackage(command: ConvertTestCasePackageCommand): ConvertTestCasePackageResult =
        convertTestCasePackageUseCase.handle(command)

    override fun exportTestCasePackage(command: ExportTestCasePackageCommand): ExportTestCasePackageResult =
        exportTestCasePackageUseCase.handle(command)

    /**
     * The update command is passed on as is, and any mapping to an update event is left to the use
     * case.
     */
    override fun updateTestCasePackage(command: UpdateTestCasePackageCommand): UpdateTestCasePackageResult =
        updateTestCasePackageUseCase.handle(command)

    override fun deleteTestCasePackage(command: DeleteTestCasePackageCommand): DeleteTestCasePackageResult =
        deleteTestCasePackageUseCase.handle(command)

}
