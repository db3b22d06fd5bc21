/*
 * Inbound port declaring the use cases callers can invoke on test case packages. Read operations
 * take query objects and all others take command objects. Each operation returns its own result
 * DTO rather than a shared type. The interface holds no state and imposes no call order, and every
 * method returns its result directly.
 */
package io.oblevik.studio.app.testpackage.`in`.port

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

interface TestCasePackagePort {
    fun getTestCasePackageList(query: GetTestCasePackageListQuery): GetTestCasePackageListResult
    fun getTestCasePackage(query: GetTestCasePackageQuery): GetTestCasePackageResult
    fun runTestCasePackage(command: RunTestCasePackageCommand): RunTestCasePackageResult
    fun createTestCasePackage(command: CreateTestCasePackageCommand): CreateTestCasePackageResult
    /**
     * Returns the same ConvertTestCasePackageResult type that ConvertTestCasePackagePort.handle
     * produces, so a conversion result needs no remapping between the ports.
     */
    fun convertTestCasePackage(command: ConvertTestCasePackageCommand): ConvertTestCasePackageResult
    fun exportTestCasePackage(command: ExportTestCasePackageCommand): ExportTestCasePackageResult
    fun updateTestCasePackage(command: UpdateTestCasePackageCommand): UpdateTestCasePackageResult
    /**
     * Delete still returns a result DTO, although DeleteTestCasePackagePort.handle returns
     * nothing.
     */
    fun deleteTestCasePackage(command: DeleteTestCasePackageCommand): DeleteTestCasePackageResult
}
