/*
 * Declares the test case operations offered to callers: fetch one or list all, create, update,
 * delete several, run, convert, export and load test arguments. Each method takes one query or
 * command object and returns one result object. The list call is the exception and returns a list
 * of results. The interface sets no shared state and no order in which the calls must be made.
 */
package io.oblevik.studio.app.test.`in`.port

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

interface TestCasePort {
    fun getTestCase(query: GetTestCaseQuery): GetTestCaseResult

    fun runTestCase(command: RunTestCaseCommand): RunTestCaseResult

    fun updateTestCase(command: UpdateTestCaseCommand): UpdateTestCaseResult

    /**
     * A single command covers deleting several test cases at once.
     */
    fun deleteTestCases(command: DeleteTestCasesCommand): DeleteTestCasesResult

    fun convertTestCase(command: ConvertTestCaseCommand): ConvertTestCaseResult

    /**
     * The only operation that returns a List rather than a single result.
     */
    fun getTestCaseList(query: GetTestCaseListQuery): List<GetTestCaseListResult>

    fun createTestCase(command: CreateTestCaseCommand): CreateTestCaseResult

    fun exportTestCase(command: ExportTestCaseCommand): ExportTestCaseResult

    fun loadTestArguments(query: LoadTestArgumentsQuery): LoadTestArgumentsResult
}
