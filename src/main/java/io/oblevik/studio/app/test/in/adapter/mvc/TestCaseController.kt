/*
 * Exposes test-case operations over HTTP under the "tests" path. Every handler follows the same
 * path. It logs the request through RequestLogger, then turns the body, path or query values into
 * a command or query. It hands that to TestCaseFacade and maps the facade's result into a response
 * type. The only state is the injected facade and one logger. Convert reads an uploaded
 * spreadsheet stream, while export returns a downloadable file body instead of a JSON object.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.test.dto.ConvertTestCaseCommand
import io.oblevik.studio.app.test.dto.GetTestCaseListQuery
import io.oblevik.studio.app.test.dto.GetTestCaseQuery
import io.oblevik.studio.app.test.usecases.TestCaseFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springframework.core.io.Resource
import org.springframework.http.MediaType
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.http.MediaType.MULTIPART_FORM_DATA_VALUE
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * Routing and media types come from the annotations here, and the method contracts come from
 * TestCaseRestApi.
 */
@RestController
@RequestMapping("tests")
class TestCaseController(private val testCaseFacade: TestCaseFacade) : TestCaseRestApi {

    /**
     * profileCode is not marked required = false, but its Kotlin type is nullable, so Spring
     * treats it as optional and passes null when it is absent.
     */
    @GetMapping(value = ["{testName}"], produces = [APPLICATION_JSON_VALUE])
    override fun getTestCase(
        @PathVariable testName: String,
        @RequestParam profileCode: String?
    ): GetTestCaseResponse {
        RequestLogger.logRequest(logger, "name=$testName")
        val query = GetTestCaseQuery(testName, profileCode)
        val testCase = testCaseFacade.getTestCase(query)
        return GetTestCaseResponse.from(testCase)
    }


    @GetMapping(produces = [APPLICATION_JSON_VALUE])
    override fun getTestCases(): List<GetTestCaseListResponse> {
        RequestLogger.logRequest(logger)
        val query = GetTestCaseListQuery()
        return testCaseFacade.getTestCaseList(query)
            .map { GetTestCaseListResponse.from(it) }
    }


    /**
     * Deletion is a POST with a JSON body rather than an HTTP DELETE, so the selection of test
     * cases travels in the request body.
     */
    @PostMapping(
        value = ["delete"],
        consumes = [APPLICATION_JSON_VALUE],
        produces = [APPLICATION_JSON_VALUE]
    )
    override fun deleteTestCases(@RequestBody request: DeleteTestCasesRequest): DeleteTestCasesResponse {
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand()
        val result  = testCaseFacade.deleteTestCases(command)
        return DeleteTestCasesResponse.from(result)
    }

    /**
     * The optional profileCode query value is merged into the command built from the body.
     */
    @PostMapping(value = ["run"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun runTestCase(
        @RequestBody request: RunTestCaseRequest,
        @RequestParam(required = false) profileCode: String?
    ): RunTestCaseResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode = profileCode)
        val result = testCaseFacade.runTestCase(command)
        return RunTestCaseResponse.from(result)
    }

    /**
     * The path segment is handed to toCommand as the test name, so the URL decides which test case
     * the update targets.
     */
    @PutMapping(
        value = ["{testName}"],
        consumes = [APPLICATION_JSON_VALUE],
        produces = [APPLICATION_JSON_VALUE]
    )
    override fun updateTestCase(
        @PathVariable("testName") name: String,
        @RequestBody request: UpdateTestCaseRequest
    ): UpdateTestCaseResponse {
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand(name)
        val result = testCaseFacade.updateTestCase(command)
        return UpdateTestCaseResponse.from(result)
    }

    /**
     * A POST to the bare "tests" path with a JSON body creates a test case.
     */
    @PostMapping(consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun createTestCase(
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: CreateTestCaseRequest
    ): CreateTestCaseResponse {
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand()
        val result = testCaseFacade.createTestCase(command)
        return CreateTestCaseResponse.from(result)
    }

    @PostMapping(value = ["convert"], consumes = [MULTIPART_FORM_DATA_VALUE], produces = [APPLICATION_JSON_VALUE])
    override fun convertTestCase(
        file: MultipartFile,
        @RequestParam(required = false) profileCode: String?
    ): ConvertTestCaseResponse {
        // Validation runs before the stream is opened, so a rejected upload never reaches the
        // facade.
        logAndValidate(file)
        // use closes the upload stream once the block ends, so the facade must finish reading the
        // input inside convertTestCase. The response is mapped before the stream closes.
        return file.inputStream.use {
            val result = testCaseFacade.convertTestCase(
                ConvertTestCaseCommand(
                    input = it,
                    profileCode = profileCode
                )
            )
            ConvertTestCaseResponse.fromResult(result)
        }
    }

    /**
     * The response uses a custom media type rather than plain JSON, because the body is file
     * content.
     */
    @PostMapping(
        value = ["export"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun exportTestCase(@RequestBody request: ExportTestCaseRequest): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, request)
        val command = request.toCommand()
        val result = testCaseFacade.exportTestCase(command)
        // The builder starts as 200 OK. MvcUtils.byteArrayResource then receives it together with
        // the exported file name and bytes.
        val builder = ResponseEntity.ok()
        return MvcUtils.byteArrayResource(builder, result.fileName, result.content)
    }

    @PostMapping(
        value = ["arguments/load"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun loadTestArguments(
        @RequestBody request: LoadTestArgumentsRequest,
        @RequestParam profileCode: String?
    ): List<LoadTestArgumentsResponse> {
        RequestLogger.logRequest(logger, request)
        val query = request.toQuery(profileCode)
        val result = testCaseFacade.loadTestArguments(query)
        return LoadTestArgumentsResponse.from(result)
    }

    /**
     * The request is logged before the checks, so rejected uploads still appear in the log.
     * requireNotNull throws IllegalArgumentException when the upload carries no content type.
     * Otherwise the type is checked against XLSX.
     */
    private fun logAndValidate(file: MultipartFile) {
        RequestLogger.logRequest(logger, "file: filename=${file.originalFilename}")
        val contentType = requireNotNull(file.contentType)
        FileTypeMime.validate(FileTypeMime.XLSX, contentType)
    }

    /**
     * Because it sits in the companion object, a single logger is shared by every controller
     * instance.
     */
    private companion object {
        private val logger = KotlinLogging.logger {  }
    }

}
