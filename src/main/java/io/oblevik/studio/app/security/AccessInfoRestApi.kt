/*
 * Declares the OpenAPI-documented contract that AccessInfoController implements, giving the
 * endpoints a tag and a summary each; the validation marker for the collection request sits on
 * this interface's parameter.
 */
package io.oblevik.studio.app.security

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid

@Tag(name = "Access info")
internal interface AccessInfoRestApi {

    @Operation(summary = "Returns a list of grants to perform use cases and a list of tags")
    fun getAccessInfo(request: GetAccessInfoRequest): GetAccessInfoResponse

    @Operation(summary = "Returns access info for domain configuration collections")
    fun getDomainConfigurationCollectionAccessInfo(
        @Valid
        request: GetDomainConfigurationCollectionAccessInfoRequest,
        profileCode: String
    ): GetDomainConfigurationCollectionAccessInfoResponse
}
