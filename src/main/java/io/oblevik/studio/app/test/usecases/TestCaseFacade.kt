/*
 * Re-declares nine operations of the inbound TestCasePort as abstract overrides with unchanged
 * signatures. It adds no methods and no default bodies, so a class implementing it must supply
 * every one of them.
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
import io.oblevik.studio.app.test.`in`.port.TestCasePort

interface TestCaseFacade : TestCasePort {

    override fun getTestCase(query: GetTestCaseQuery): GetTestCaseResult

    /**
     * Takes and returns the same types as RunTestCaseUseCase, so an implementation can hand the
     * command to that use case unchanged.
     */
    override fun runTestCase(command: RunTestCaseCommand): RunTestCaseResult

    override fun updateTestCase(command: UpdateTestCaseCommand): UpdateTestCaseResult

    override fun deleteTestCases(command: DeleteTestCasesCommand): DeleteTestCasesResult

    override fun convertTestCase(command: ConvertTestCaseCommand): ConvertTestCaseResult

    /**
     * This is the only operation here that returns a list, one GetTestCaseListResult per entry,
     * instead of a single result object.
     */
    override fun getTestCaseList(query: GetTestCaseListQuery): List<GetTestCaseListResult>

    override fun createTestCase(command: CreateTestCaseCommand): CreateTestCaseResult

    override fun exportTestCase(command: ExportTestCaseCommand): ExportTestCaseResult

    /**
     * Takes the same query that LoadTestArgumentsUseCase handles, where the profile code decides
     * whether argument descriptions are looked up.
     */
    override fun loadTestArguments(query: LoadTestArgumentsQuery): LoadTestArgumentsResult
}
