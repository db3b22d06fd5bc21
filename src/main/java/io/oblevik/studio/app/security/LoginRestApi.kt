/*
 * Documents the login operation under the Security tag; the contract takes a login request and
 * returns nothing.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.vo.UserLoginRequest
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag

@Tag(name = "Security")
interface LoginRestApi {

    @Operation(method = "Returns access and refresh tokens")
    fun login(userLoginRequest: UserLoginRequest)
}
