/*
 * Declares the endpoint contract with its OpenAPI tag and marks the request @Valid, so its
 * NotBlank fields are checked before the controller body runs.
 */
package io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.validation.annotation.Validated

@Validated
@Tag(name = "Security")
interface ChangePasswordDocumentation {

    @Operation(method = "Change password by token")
    fun changePasswordByToken(@Valid request: ChangePasswordByTokenRequest): ChangePasswordByTokenResponse
}
