/*
 * Declares the documented, validated contract of the request-generation endpoint, which the
 * controller implements.
 */
package io.oblevik.studio.app.externalrequest.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.validation.annotation.Validated

@Tag(name = "External requests generator")
@Validated
interface ExternalRequestApiDocumentation {

    /**
     * Parameter constraints sit here because Bean Validation forbids an overriding method from
     * adding parameter constraints, so the override keeps only web binding annotations.
     */
    @Operation(summary = "Returns request body ready to execute by Oblevik Runtime REST API based on provided data")
    fun toRuntimeRestInvoker(@Valid request: RuntimeRestInvokerRequest, @NullOrNotBlank profileCode: String?): RuntimeRestInvokerResponse
}
