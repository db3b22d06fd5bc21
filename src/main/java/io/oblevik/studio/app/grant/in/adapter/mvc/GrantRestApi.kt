/*
 * Grant listing contract carrying the OpenAPI tag and summary that the implementing controller
 * picks up for docs.
 */
package io.oblevik.studio.app.grant.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.validation.annotation.Validated

@Validated
@Tag(name = "Grants")
internal interface GrantRestApi {

    @Operation(summary = "Returns all grants")
    fun getAllGrants(): List<GetGrantResponse>
}
