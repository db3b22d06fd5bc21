/*
 * Reads the current user's login and authority names from Spring Security's thread-bound context.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.vo.StudioUserDetails
import org.springframework.security.core.context.SecurityContextHolder

class SecurityProvider {

    val currentUserLogin: String
        get() = user.login

    /**
     * mapNotNull drops authorities whose name is null.
     */
    val grants: List<String>
        get() = user.authorities.mapNotNull { it.authority }

    /**
     * This is evaluated on every access. It throws NullPointerException when there is no
     * authentication, and ClassCastException when the principal is not StudioUserDetails.
     */
    private val user: StudioUserDetails
        get() = SecurityContextHolder.getContext().authentication!!.principal as StudioUserDetails
}
