/*
 * Declares the search endpoint contract, with an OpenAPI tag and Spring method validation. Both
 * methods take a @Valid request body and an optional profileCode checked by @NullOrNotBlank.
 */
package io.oblevik.studio.app.search.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.validation.annotation.Validated

@Tag(name = "Search")
@Validated
interface SearchRestApi {

    @Operation(summary = "Returns search of oblevik elements")
    fun search(@Valid request: SearchRequest, @NullOrNotBlank profileCode: String?): SearchResponse

    /**
     * Uses the same profileCode rule as search.
     */
    @Operation(summary = "Returns usages of a rule element by its code")
    fun findUsages(@Valid request: FindUsagesRequest, @NullOrNotBlank profileCode: String?): FindUsagesResponse
}
