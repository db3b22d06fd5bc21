/*
 * Declares the public entry point for test case package operations. It extends the input port
 * TestCasePackagePort and redeclares its eight operations with the same input and result types.
 * Reads take query objects, and changes take commands. The use cases here handle list, run,
 * export, update and delete with matching types, so an implementation can forward each call to the
 * corresponding handle.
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
import io.oblevik.studio.app.testpackage.`in`.port.TestCasePackagePort

/**
 * The interface is public while the use case classes are internal, so code outside the module can
 * see this type but not those classes.
 */
interface TestCasePackageFacade : TestCasePackagePort {

    /**
     * GetTestCasePackageListUseCase ignores the query's contents, so fields set on it do not
     * change the listing.
     */
    override fun getTestCasePackageList(query: GetTestCasePackageListQuery): GetTestCasePackageListResult

    override fun getTestCasePackage(query: GetTestCasePackageQuery) : GetTestCasePackageResult

    override fun createTestCasePackage(command: CreateTestCasePackageCommand): CreateTestCasePackageResult

    /**
     * Invalid commands surface as BusinessValidationException, not as a result value.
     */
    override fun runTestCasePackage(command: RunTestCasePackageCommand): RunTestCasePackageResult

    override fun convertTestCasePackage(command: ConvertTestCasePackageCommand): ConvertTestCasePackageResult

    /**
     * The result carries a timestamped "massTest" .xlsx name along with the content from the port.
     */
    override fun exportTestCasePackage(command: ExportTestCasePackageCommand): ExportTestCasePackageResult

    override fun updateTestCasePackage(command: UpdateTestCasePackageCommand): UpdateTestCasePackageResult

    /**
     * The delete use case returns SUCCESS whenever it completes, so failures reach callers only as
     * exceptions.
     */
    override fun deleteTestCasePackage(command: DeleteTestCasePackageCommand): DeleteTestCasePackageResult

}
