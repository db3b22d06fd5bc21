/*
 * Serves as the single entry point for test-case operations. Each facade method passes its query
 * or command straight to one use case and returns that use case's result unchanged. No state is
 * shared between calls, and no call order is required. Security checks and data mapping happen
 * inside the use cases, not here.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.test.dto.ConvertTestCaseCommand
import io.oblevik.studio.app.test.dto.ConvertTestCaseResult
import io.oblevik.studio.app.test.dto.CreateTestCaseCommand
import io.oblevik.studio.app.test.dto.CreateTestCaseResult
import io.oblevik.studio.app.test.dto.DeleteTestCasesCommand
import io.oblevik.studio.app.test.dto.DeleteTestCasesResult
import io.oblevik.studio.app.test.dto.ExportTestCaseCommand
import io.oblevik.studio.app.test.dto.ExportTestCaseResult
import io.oblevik.studio.app.test.dto.GetTestCaseListQuery
import io.oblevik.studio.app.test.dto.GetTestCaseListResult
import io.oblevik.studio.app.test.dto.GetTestCaseQuery
import io.oblevik.studio.app.test.dto.GetTestCaseResult
import io.oblevik.studio.app.test.dto.LoadTestArgumentsQuery
import io.oblevik.studio.app.test.dto.LoadTestArgumentsResult
import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.test.dto.RunTestCaseResult
import io.oblevik.studio.app.test.dto.UpdateTestCaseCommand
import io.oblevik.studio.app.test.dto.UpdateTestCaseResult

/**
 * The constructor takes nine use cases, one for each facade method. Each is held only to forward
 * to. Adding an operation needs a new use case here and a matching member on TestCaseFacade.
 */
class DefaultTestCaseFacade(private val getTestCaseUseCase: GetTestCaseUseCase,
                            private val runTestCaseUseCase: RunTestCaseUseCase,
                            private val updateTestCaseUseCase: UpdateTestCaseUseCase,
                            private val deleteTestCasesUseCase: DeleteTestCasesUseCase,
                            private val convertTestCaseUseCase: ConvertTestCaseUseCase,
                            private val getTestCaseListUseCase: GetTestCaseListUseCase,
                            private val createTestCaseUseCase: CreateTestCaseUseCase,
                            private val exportTestCaseUseCase: ExportTestCaseUseCase,
                            private val loadTestArgumentsUseCase: LoadTestArgumentsUseCase
) : TestCaseFacade {

    /**
     * Each override is expression-bodied, so its return type is inferred from the use case's
     * handle. If a use case changes its result type, this signature changes too and must still
     * match TestCaseFacade.
     */
    override fun getTestCase(query: GetTestCaseQuery) = getTestCaseUseCase.handle(query)

    override fun runTestCase(command: RunTestCaseCommand) = runTestCaseUseCase.handle(command)

    override fun updateTestCase(command: UpdateTestCaseCommand) = updateTestCaseUseCase.handle(command)

    override fun convertTestCase(command: ConvertTestCaseCommand) = convertTestCaseUseCase.handle(command)

    override fun getTestCaseList(query: GetTestCaseListQuery) = getTestCaseListUseCase.handle(query)

    override fun createTestCase(command: CreateTestCaseCommand) = createTestCaseUseCase.handle(command)

    override fun exportTestCase(command: ExportTestCaseCommand) = exportTestCaseUseCase.handle(command)

    override fun loadTestArguments(query: LoadTestArgumentsQuery) = loadTestArgumentsUseCase.handle(query)

    /**
     * Of the use cases shown, only the delete use case runs an authorization check. The facade
     * adds none of its own before forwarding.
     */
    override fun deleteTestCases(command: DeleteTestCasesCommand) = deleteTestCasesUseCase.handle(command)
}
