/*
 * Documents the logout operation under the Security tag; implementations get the servlet request
 * and response to read headers and write cookies.
 */
package io.oblevik.studio.app.security

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

@Tag(name = "Security")
interface LogoutRestApi {

    @Operation(method = "Logout")
    fun logout(request: HttpServletRequest, response: HttpServletResponse)
}
