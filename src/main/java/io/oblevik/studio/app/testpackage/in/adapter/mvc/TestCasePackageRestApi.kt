/*
 * Declares the test case package REST contract, covering listing, reading, running, creating,
 * exporting, converting, updating and deleting packages, and gives each operation its own response
 * type. Because the interface is @Validated, Spring validates the parameters that carry constraint
 * annotations on implementing beans.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Test case package")
interface TestCasePackageRestApi {
    @Operation(summary = "Returns list of test case packages")
    fun getTestCasePackageList(): List<TestCasePackageResponse>

    /**
     * The profileCode parameter is nullable in the signature, so callers may leave it out.
     */
    @Operation(summary = "Returns test case package")
    fun getTestCasePackage(
        @NotBlank packageName: String,
        @NullOrNotBlank profileCode: String?
    ): GetTestCasePackageResponse

    @Operation(summary = "Runs test case package group")
    fun runTestCasePackage(
        @Valid request: RunTestCasePackageRequest,
        @NullOrNotBlank profileCode: String?
    ): RunTestCasePackageResponse

    @Operation(summary = "Save test case package")
    fun createTestCasePackage(
        @Valid request: CreateTestCasePackageRequest
    ): CreateTestCasePackageResponse

    /**
     * Returns a ResponseEntity so the implementation can set headers along with the binary
     * spreadsheet body.
     */
    @Operation(summary = "Exports test case package to xlsx")
    fun exportTestCasePackage(@Valid request: ExportTestCasePackageRequest): ResponseEntity<Resource>

    /**
     * The uploaded file has no constraint annotation, so only the profile code is constrained
     * here.
     */
    @Operation(summary = "Converts xlsx file with list of test cases to json format")
    fun convertTestCasePackage(file: MultipartFile, @NullOrNotBlank profileCode: String?): ConvertTestCasePackageResponse

    /**
     * The package name comes from its own parameter, not from the body; the request's toCommand
     * merges the two.
     */
    @Operation(summary = "Updates test case package")
    fun updateTestCasePackage(
        @NotBlank packageName: String,
        @Valid request: UpdateTestCasePackageRequest
    ): UpdateTestCasePackageResponse

    @Operation(summary = "Delete test case package")
    fun deleteTestCasePackage(@NotBlank packageName: String): DeleteTestCasePackageResponse
}
