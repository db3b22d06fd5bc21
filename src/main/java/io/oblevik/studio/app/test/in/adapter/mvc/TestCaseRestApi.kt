/*
 * Declares the test-case HTTP operations as a Spring-validated interface with OpenAPI annotations:
 * fetch, run, create, update, delete, list, convert an xlsx upload, export, and load arguments.
 * Request bodies marked @Valid are validated field by field, so constraints on the request classes
 * apply, while plain parameters carry @NotBlank or NullOrNotBlank directly. Five operations take
 * an optional profileCode next to their main input, and each operation returns its own response
 * type.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.ExampleObject
import io.swagger.v3.oas.annotations.parameters.RequestBody
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Tests")
interface TestCaseRestApi {

    @Operation(summary = "Returns test for a given name")
    @ApiResponses(ApiResponse(responseCode = "200", description = "Success"))
    fun getTestCase(@NotBlank testName: String, @NullOrNotBlank profileCode: String?): GetTestCaseResponse

    @Operation(summary = "Runs test for a passed test data")
    @ApiResponses(ApiResponse(responseCode = "200", description = "Success"))
    @RequestBody(
        content = [Content(examples = [(ExampleObject(value = """
                    {
                      "elements": [
                        {
                          "code": "string",
                          "type": "DOMAIN",
                          "expectedResult": "string"
                        }
                      ],
                      "arguments": [
                        {
                          "code": "string",
                          "type": "string",
                          "value": "0.0"
                        }
                      ],
                      "columnDelimiter": "VERTICAL_BAR"
                    }
                """))])]
    )
    fun runTestCase(@Valid request: RunTestCaseRequest, @NullOrNotBlank profileCode: String?): RunTestCaseResponse

    @Operation(summary = "Updates test case")
    @ApiResponses(ApiResponse(responseCode = "200", description = "Success"))
    fun updateTestCase(name: String, @Valid request: UpdateTestCaseRequest): UpdateTestCaseResponse

    @Operation(summary = "Deletes test cases")
    fun deleteTestCases(@Valid request: DeleteTestCasesRequest): DeleteTestCasesResponse

    @Operation(summary = "Gets all available test cases")
    fun getTestCases(): List<GetTestCaseListResponse>

    @Operation(summary = "Creates test case")
    fun createTestCase(@NullOrNotBlank profileCode: String?, @Valid request: CreateTestCaseRequest): CreateTestCaseResponse

    @Operation(summary = "Converts xlsx test case file to json format")
    @ApiResponses(
        ApiResponse(
            responseCode = "200",
            description = "Success",
            content = [Content(
                mediaType = "application/json",
                examples = [ExampleObject(
                    value = """
                {
                  "name": "string",
                  "elements": [
                    {
                      "code": "string",
                      "type": "DECISION_TABLE",
                      "expectedResult": "0.0"
                    }
                  ],
                  "arguments": [
                    {
                      "code": "string",
                      "type": "string",
                      "value": "1"
                    },
                    {
                      "code": "string",
                      "type": "string",
                      "value": "1"
                    }
                  ],
                  "columnDelimiter": "VERTICAL_BAR"
                }
            """
                )]
            )]
        )
    )
    /**
     * Takes an uploaded file, described as xlsx, and returns the JSON structure shown in the
     * example, which adds a name field to the run-request body shape.
     */
    fun convertTestCase(file: MultipartFile, @NullOrNotBlank profileCode: String?): ConvertTestCaseResponse

    @Operation(summary = "Exports test case")
    fun exportTestCase(@Valid request: ExportTestCaseRequest): ResponseEntity<Resource>

    @Operation(summary = "Returns test arguments for elements")
    fun loadTestArguments(@Valid request: LoadTestArgumentsRequest, @NullOrNotBlank profileCode: String?): List<LoadTestArgumentsResponse>
}
