/*
 * Declares the REST contract for work sessions: fetching one session, paging its elements, paging
 * the session list, bulk publishing or rejecting sessions, removing elements, checking cohesion
 * and checking concurrent modification. @Validated enables Spring method-level validation on
 * implementations, so the @Valid, @SupportedSortProperty and @NullOrNotBlank parameter constraints
 * take effect. The Swagger annotations describe each operation and document the sort query
 * parameter for the paged endpoints.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.common.validation.SupportedSortProperty
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.Parameter
import io.swagger.v3.oas.annotations.enums.ParameterIn
import io.swagger.v3.oas.annotations.media.ArraySchema
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.data.domain.Pageable
import org.springframework.validation.annotation.Validated
import java.util.Locale

@Tag(name = "Work session")
@Validated
interface WorkSessionRestApi {

    @Operation(summary = "Returns work session for session id")
    fun getWorkSessionById(
        workSessionId: Int,
    ): GetWorkSessionResponse

    @Operation(summary = "Returns the list of elements in session for given session id")
    @Parameter(
        `in` = ParameterIn.QUERY, name = "sort",
        description = "Sorting criteria in the format: property,(asc|desc). Default sort order is ascending. Multiple sort criteria are supported. Supported property values: id, code, operation, createDate, operationDate, type, regionVersion",
        array = ArraySchema(schema = Schema(type = "string"))
    )
    fun getWorkSessionElements(
        workSessionId: Int,
        @Valid filters: GetWorkSessionElementsRequestFilters,
        @SupportedSortProperty(
            properties = ["id", "code", "operation", "createDate", "operationDate", "type", "regionVersion"]
        ) pageable: Pageable,
    ): GetWorkSessionElementsResponse

    @Operation(summary = "Returns the list of work sessions")
    @Parameter(
        `in` = ParameterIn.QUERY, name = "sort",
        description = "Sorting criteria in the format: property,(asc|desc). Default sort order is ascending. Multiple sort criteria are supported. Supported property values: id, status, userName, startDate, endDate, description",
        array = ArraySchema(schema = Schema(type = "string"))
    )
    /**
     * Uses the same pattern as getWorkSessionElements, but with session-level sort properties such
     * as status and userName.
     */
    fun getWorkSessionListing(
        @Valid filters: GetWorkSessionsRequestFilters,
        @SupportedSortProperty(
            properties = ["id", "status", "userName", "startDate", "endDate", "description"]
        ) pageable: Pageable,
    ): GetWorkSessionListingResponse

    /**
     * Takes the whole batch in one validated request and returns a list of per-session responses,
     * together with the caller's Locale.
     */
    @Operation(summary = "Publishes work sessions from the list")
    fun publishMultipleWorkSessions(
        @Valid request: PublishMultipleWorkSessionRequest,
        locale: Locale
    ): List<PublishMultipleWorkSessionResponse>

    /**
     * Mirrors publishMultipleWorkSessions, with the same batch request shape, list response and
     * Locale parameter.
     */
    @Operation(summary = "Reject work sessions from the list")
    fun rejectMultipleWorkSessions(
        @Valid request: RejectMultipleWorkSessionRequest,
        locale: Locale
    ): List<RejectMultipleWorkSessionResponse>

    @Operation(summary = "Removes elements from work session")
    fun removeElementsFromWorkSession(
        workSessionId: Int,
        @Valid request: RemoveElementsFromWorkSessionRequest,
        @NullOrNotBlank
        profileCode: String?,
    ): RemoveElementsFromWorkSessionResponse

    @Operation(summary = "Performs work session cohesion verification")
    fun verifyWorkSessionCohesion(
        workSessionId: Int,
    ): VerifyWorkSessionCohesionResponse

    @Operation(summary = "Checks concurrent modification for element")
    fun hasConcurrentModification(
        request: HasConcurrentModificationRequest,
        @NullOrNotBlank
        profileCode: String?
    ): HasConcurrentModificationResponse
}
