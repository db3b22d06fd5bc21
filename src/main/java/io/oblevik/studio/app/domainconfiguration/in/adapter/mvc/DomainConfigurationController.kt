/*
 * Exposes the domain configuration operations over HTTP under the "domain/configuration" path, as
 * the Spring implementation of DomainConfigurationRestApi. Each handler first logs its inputs
 * through RequestLogger. It then folds the JSON body, query parameters and any path variable into
 * a query or command object and passes that to DomainConfigurationFacade. All handlers except
 * export then map the facade's result through the response type's from factory. The controller
 * holds no state apart from the injected facade and a shared logger, so its endpoints can be
 * called in any order. Export streams a file back to the caller, while import and import
 * verification read an uploaded multipart file as a stream.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.domainconfiguration.DomainConfigurationFacade
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationQuery
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationAttributeTreeQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCollectionDetailsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationTreeQuery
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
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * Mapping paths on the handlers below are relative to the class-level prefix, so "tree" is served
 * at domain/configuration/tree.
 */
@RestController
@RequestMapping("domain/configuration")
class DomainConfigurationController(private val domainConfigurationFacade: DomainConfigurationFacade) :
    DomainConfigurationRestApi {

    companion object {
        /**
         * A single logger lives in the companion object and is shared by every handler, which
         * passes it to RequestLogger so the request lines are logged under this controller.
         */
        private val logger: KLogger = KotlinLogging.logger {}
    }

    /**
     * profileCode is a non-null required query parameter, so Spring rejects a request that lacks
     * it before this method runs.
     */
    @GetMapping("tree", produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDomainConfigurationTree(
        @RequestParam profileCode: String
    ): GetDomainConfigurationTreeResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val query = GetDomainConfigurationTreeQuery(profileCode)
        val domainConfigurationTree = domainConfigurationFacade.getDomainConfigurationTree(query)
        return GetDomainConfigurationTreeResponse.from(domainConfigurationTree)
    }

    /**
     * This is a POST even though it only reads data, because the element path travels in the JSON
     * body rather than the URL.
     */
    @PostMapping(
        "collection/details",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * head is required, but regionCode and versionNumber are nullable Kotlin types, so Spring
     * treats them as optional and passes null when they are absent.
     */
    override fun getDomainConfigurationCollectionDetails(
        @RequestBody request: GetDomainConfigurationCollectionDetailsRequest,
        @RequestParam profileCode: String,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?
    ): GetDomainConfigurationCollectionDetailsResponse {
        // The body is logged through its string form, followed by every query parameter, including
        // nulls.
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber")
        // The arguments are positional, and regionCode and versionNumber are both String?.
        // Swapping them would still compile but would send each value to the wrong field.
        val query = GetDomainConfigurationCollectionDetailsQuery(
            request.path,
            profileCode, head, regionCode, versionNumber
        )
        val domainConfigurationCollectionDetails =
            domainConfigurationFacade.getDomainConfigurationCollectionDetails(query)
        return GetDomainConfigurationCollectionDetailsResponse.from(domainConfigurationCollectionDetails)
    }

    /**
     * Takes the same parameters as the collection details endpoint and builds its query in the
     * same positional order. The only difference is the query type and the facade method it calls.
     */
    @PostMapping("element/details", consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDomainConfigurationElementDetails(
        @RequestBody request: GetDomainConfigurationElementDetailsRequest,
        @RequestParam profileCode: String,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?
    ): GetDomainConfigurationElementDetailsResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber")
        val query = GetDomainConfigurationElementDetailsQuery(
            request.path,
            profileCode, head, regionCode, versionNumber
        )
        val domainConfigurationElementDetails =
            domainConfigurationFacade.getDomainConfigurationElementDetails(query)
        return GetDomainConfigurationElementDetailsResponse.from(domainConfigurationElementDetails)
    }

    /**
     * Like the tree endpoint, it is keyed only by profileCode and needs no request body.
     */
    @GetMapping(value = ["attribute-tree"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getDomainConfigurationAttributeTree(
        @RequestParam profileCode: String
    ): GetDomainConfigurationAttributeTreeResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val query = GetDomainConfigurationAttributeTreeQuery(profileCode)
        val domainConfigurationAttributeTree = domainConfigurationFacade.getDomainConfigurationAttributeTree(query)
        return GetDomainConfigurationAttributeTreeResponse.from(domainConfigurationAttributeTree)
    }

    /**
     * The body supplies collectionPath, which the facade uses together with profileCode to work
     * out which elements can be referenced from that collection.
     */
    @PostMapping(
        "references/available",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getDomainConfigurationReferableElements(
        @RequestBody request: GetDomainConfigurationReferableElementsRequest,
        @RequestParam profileCode: String
    ): GetDomainConfigurationReferableElementsResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val query = GetDomainConfigurationReferableElementsQuery(
            request.collectionPath,
            profileCode
        )
        val domainConfigurationReferableElements =
            domainConfigurationFacade.getDomainConfigurationReferableElements(query)
        return GetDomainConfigurationReferableElementsResponse.from(domainConfigurationReferableElements)
    }

    /**
     * Built the same way as the referable-elements endpoint, from collectionPath and profileCode,
     * but it asks the facade for the elements that can be copied.
     */
    @PostMapping(
        "elements/copy/available",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getDomainConfigurationCopyableElements(
        @RequestBody request: GetDomainConfigurationCopyableElementsRequest,
        @RequestParam profileCode: String
    ): GetDomainConfigurationCopyableElementsResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val query = GetDomainConfigurationCopyableElementsQuery(
            request.collectionPath,
            profileCode
        )
        val domainConfigurationCopyableElements =
            domainConfigurationFacade.getDomainConfigurationCopyableElements(query)
        return GetDomainConfigurationCopyableElementsResponse.from(domainConfigurationCopyableElements)
    }

    /**
     * POST, PUT and DELETE all share the "elements" path, so only the HTTP method separates
     * create, update and delete.
     */
    @PostMapping(
        "elements",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun createDomainConfigurationElementHeader(
        @RequestParam profileCode: String,
        @RequestBody request: CreateDomainConfigurationElementHeaderRequest
    ): CreateDomainConfigurationElementHeaderResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        // The request builds its own command. The controller only adds profileCode, which comes
        // from the query string and not the body.
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.createDomainConfigurationElementHeader(command)
        return CreateDomainConfigurationElementHeaderResponse.from(result)
    }

    @PostMapping(
        "references",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * Same flow as element header creation: the body is turned into a command with profileCode
     * added, then the facade result is mapped to the response.
     */
    override fun createDomainConfigurationElementReference(
        @RequestParam profileCode: String,
        @RequestBody request: CreateDomainConfigurationElementReferenceRequest
    ): CreateDomainConfigurationElementReferenceResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.createDomainConfigurationElementReference(command)
        return CreateDomainConfigurationElementReferenceResponse.from(result)
    }

    @PostMapping(
        "elements/clone", consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * The body describes what to clone, and profileCode from the query string is merged in through
     * toCommand.
     */
    override fun cloneDomainConfigurationElement(
        @RequestBody request: CloneDomainConfigurationElementRequest,
        @RequestParam profileCode: String
    ): CloneDomainConfigurationElementResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.cloneDomainConfigurationElement(command)
        return CloneDomainConfigurationElementResponse.from(result)
    }

    @PutMapping(
        "elements",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * PUT on "elements" updates an element, whereas POST on the same path creates an element
     * header.
     */
    override fun updateDomainConfigurationElement(
        @RequestParam profileCode: String,
        @RequestBody request: UpdateDomainConfigurationElementRequest
    ): UpdateDomainConfigurationElementResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.updateDomainConfigurationElement(command)
        return UpdateDomainConfigurationElementResponse.from(result)
    }

    @PutMapping(
        "elements/{code}/header",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * The element code is taken from the URL path segment and passed to toCommand along with
     * profileCode, so the body does not need to carry it.
     */
    override fun updateDomainConfigurationElementHeader(
        @PathVariable code: String,
        @RequestParam profileCode: String,
        @RequestBody request: UpdateDomainConfigurationElementHeaderRequest
    ): UpdateDomainConfigurationElementHeaderResponse {
        // The path variable is logged next to the body so that the targeted element shows up in
        // the log line.
        RequestLogger.logRequest(logger, "$request code=$code profileCode=$profileCode")
        val command = request.toCommand(code, profileCode)
        val result = domainConfigurationFacade.updateDomainConfigurationElementHeader(command)
        return UpdateDomainConfigurationElementHeaderResponse.from(result)
    }

    /**
     * Export is a POST and declares a custom produces type, so a client's Accept header must be
     * compatible with it or Spring will refuse the request.
     */
    @PostMapping("export", produces = ["application/studio.octet-stream+json"])
    override fun exportDomainConfiguration(@RequestParam profileCode: String): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val query = ExportDomainConfigurationQuery(profileCode)
        val exportResult: ExportDomainConfigurationResult = domainConfigurationFacade.exportDomainConfiguration(query)
        // with(MvcUtils) brings its byteArrayResource extension into scope on the builder returned
        // by ResponseEntity.ok(). That turns the export's fileName and resource into a 200
        // response.
        return with(MvcUtils) { ResponseEntity.ok().byteArrayResource(exportResult.fileName, exportResult.resource) }
    }

    /**
     * All three parameters are required. The multipart part must be named "file" to bind to the
     * MultipartFile parameter.
     */
    @PostMapping(
        "import", consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun importDomainConfiguration(
        @RequestParam file: MultipartFile,
        @RequestParam profileCode: String,
        @RequestParam removeUnused: Boolean
    ): ImportDomainConfigurationResponse {
        // Only the uploaded file's original name is logged, not its contents.
        RequestLogger.logRequest(logger, "fileName=${file.originalFilename} profileCode=$profileCode removeUnused=$removeUnused ")
        // The stream is opened here and handed to the facade inside the command. This controller
        // never reads from it or closes it.
        val inputStream = file.inputStream
        val command =
            ImportDomainConfigurationCommand(file = inputStream, profileCode = profileCode, removeUnused = removeUnused)
        val result = domainConfigurationFacade.importDomainConfiguration(command)
        return ImportDomainConfigurationResponse.from(result)
    }

    /**
     * Takes the same inputs as import, including removeUnused, but sends them to the facade's
     * verification method instead of the import method.
     */
    @PostMapping(
        "import/verify", consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun verifyImportDomainConfiguration(
        @RequestParam file: MultipartFile,
        @RequestParam profileCode: String,
        @RequestParam removeUnused: Boolean
    ): VerifyImportDomainConfigurationResponse {
        RequestLogger.logRequest(logger, "fileName=${file.originalFilename} profileCode=$profileCode removeUnused=$removeUnused ")
        val inputStream = file.inputStream
        val command =
            VerifyImportDomainConfigurationCommand(
                file = inputStream,
                profileCode = profileCode,
                removeUnused = removeUnused
            )
        val result = domainConfigurationFacade.verifyImportDomainConfiguration(command)
        return VerifyImportDomainConfigurationResponse.from(result)
    }

    /**
     * This DELETE carries a JSON body that describes the element to remove, so clients must send a
     * request body and a Content-Type header.
     */
    @DeleteMapping(
        "elements",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun deleteDomainConfigurationElement(
        @RequestBody request: DeleteDomainConfigurationElementRequest,
        @RequestParam profileCode: String
    ): DeleteDomainConfigurationElementResponse {
        // The log line formats profileCode with spaces around the equals sign, unlike the other
        // handlers.
        RequestLogger.logRequest(logger, "$request profileCode = $profileCode")
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.deleteDomainConfigurationElement(command)
        return DeleteDomainConfigurationElementResponse.from(result)
    }

    @DeleteMapping(
        "references",
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * Removes a reference rather than an element. It is built the same way from the body plus
     * profileCode.
     */
    override fun deleteDomainConfigurationElementReference(
        @RequestParam profileCode: String,
        @RequestBody request: DeleteDomainConfigurationElementReferenceRequest,
    ): DeleteDomainConfigurationElementReferenceResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")
        val command = request.toCommand(profileCode)
        val result = domainConfigurationFacade.deleteDomainConfigurationElementReference(command)
        return DeleteDomainConfigurationElementReferenceResponse.from(result)
    }

    /**
     * With no sub-path, this maps to the base domain/configuration path and removes the whole
     * configuration identified by profileCode.
     */
    @DeleteMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun deleteDomainConfiguration(@RequestParam profileCode: String): DeleteDomainConfigurationResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode")
        val command = DeleteDomainConfigurationCommand(profileCode)
        val result = domainConfigurationFacade.deleteDomainConfiguration(command)
        return DeleteDomainConfigurationResponse.from(result)
    }
}
