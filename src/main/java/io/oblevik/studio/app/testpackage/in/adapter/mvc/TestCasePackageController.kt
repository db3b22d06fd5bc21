/*
 * Exposes test-case packages over HTTP under the test-packages path: list, fetch, run, create,
 * export, convert an uploaded spreadsheet, update and delete. Each handler follows the same order:
 * log the request, turn path, query and body values into a query or command, call the facade, then
 * map its result to a response type. The facade does all the work, so the controller keeps no
 * state besides the shared logger.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageListQuery
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageQuery
import io.oblevik.studio.app.testpackage.usecases.TestCasePackageFacade
import io.oblevik.studio.app.utils.MvcUtils
import org.springframework.core.io.Resource
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("test-packages")
class TestCasePackageController(
    private val testCasePackageFacade: TestCasePackageFacade,
) : TestCasePackageRestApi {

    /**
     * Returns every package the facade lists; the query carries no filter.
     */
    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getTestCasePackageList(): List<TestCasePackageResponse> {
        RequestLogger.logRequest(logger)
        return testCasePackageFacade.getTestCasePackageList(GetTestCasePackageListQuery())
            .let { TestCasePackageResponse.map(it.testCasePackages) }
    }

    /**
     * profileCode is optional; when it is absent, null goes into the query as is, and the facade
     * decides what that means.
     */
    @GetMapping(value = ["{packageName}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getTestCasePackage(
        @PathVariable("packageName") packageName: String,
        @RequestParam(required = false) profileCode: String?,
    ): GetTestCasePackageResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode packageName=$packageName")
        val query = GetTestCasePackageQuery(name = packageName, profileCode = profileCode)
        return testCasePackageFacade.getTestCasePackage(query)
            .let { GetTestCasePackageResponse.from(it) }
    }

    /**
     * Runs a package described wholly by the JSON body. The literal run segment under POST does
     * not overlap the packageName routes, which take only GET, PUT and DELETE.
     */
    @PostMapping(value = ["run"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun runTestCasePackage(
        @RequestBody request: RunTestCasePackageRequest,
        @RequestParam(required = false) profileCode: String?,
    ): RunTestCasePackageResponse {
        RequestLogger.logRequest(logger, request)
        return request.toCommand(profileCode)
            .let { testCasePackageFacade.runTestCasePackage(it) }
            .let { RunTestCasePackageResponse.from(it) }
    }

    /**
     * Creating uses the bare collection path with POST; the body's toString is what gets logged.
     */
    @PostMapping(consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun createTestCasePackage(
        @RequestBody request: CreateTestCasePackageRequest,
    ): CreateTestCasePackageResponse {
        RequestLogger.logRequest(logger, request.toString())
        return request.toCommand()
            .let { testCasePackageFacade.createTestCasePackage(it) }
            .let { CreateTestCasePackageResponse.from(it) }
    }

    /**
     * The result is a file, not JSON: its name and bytes go to MvcUtils.byteArrayResource together
     * with a 200 OK builder, under a custom media type.
     */
    @PostMapping(value = ["export"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = ["application/studio.octet-stream+json"])
    override fun exportTestCasePackage(@RequestBody request: ExportTestCasePackageRequest): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, request.toString())
        return request.toCommand()
            .let { testCasePackageFacade.exportTestCasePackage(it) }
            .let { result -> MvcUtils.byteArrayResource(ResponseEntity.ok(), result.fileName, result.content) }
    }

    /**
     * The multipart part is bound to the parameter file, and profileCode is optional as in the
     * other handlers.
     */
    @PostMapping(value = ["convert"], consumes = [MediaType.MULTIPART_FORM_DATA_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun convertTestCasePackage(
        @RequestPart file: MultipartFile,
        @RequestParam(required = false) profileCode: String?,
    ): ConvertTestCasePackageResponse {
        // Validation runs before the stream is opened, so a file with a wrong or missing content
        // type is rejected without being read.
        file.logAndValidate()
        // use closes the upload stream as soon as the block returns, so the facade must finish
        // reading it inside this call; the response mapping also runs inside the block.
        return file.inputStream.use { inputStream ->
            testCasePackageFacade.convertTestCasePackage(
                ConvertTestCasePackageCommand(input = inputStream, profileCode = profileCode)
            ).let { ConvertTestCasePackageResponse.from(it) }
        }
    }

    /**
     * The package name comes from the path, and toCommand joins it with the body into the update
     * command.
     */
    @PutMapping(value = ["{packageName}"], consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun updateTestCasePackage(
        @PathVariable packageName: String,
        @RequestBody request: UpdateTestCasePackageRequest
    ): UpdateTestCasePackageResponse {
        RequestLogger.logRequest(logger, "$request packageName=$packageName")
        return request.toCommand(packageName)
            .let { testCasePackageFacade.updateTestCasePackage(it) }
            .let { UpdateTestCasePackageResponse.from(it) }
    }

    @DeleteMapping(value = ["{packageName}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun deleteTestCasePackage(
        @PathVariable packageName: String,
    ): DeleteTestCasePackageResponse {
        RequestLogger.logRequest(logger, "packageName=$packageName")
        // Deletion needs only the name, so the command is built here rather than from a request
        // body.
        return DeleteTestCasePackageCommand(packageName)
            .let { testCasePackageFacade.deleteTestCasePackage(it) }
            .let { DeleteTestCasePackageResponse.from(it) }
    }

    /**
     * Logs the original file name and checks the declared content type against the XLSX type.
     */
    private fun MultipartFile.logAndValidate() {
        RequestLogger.logRequest(logger, "file: filename=$originalFilename")
        // requireNotNull throws IllegalArgumentException when the client sent no content type, so
        // such an upload fails before FileTypeMime is consulted.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(contentType))
    }

    /**
     * One logger for the class, held in a private companion so every instance shares it.
     */
    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
