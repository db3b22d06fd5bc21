/*
 * Port interface that adds nothing to Spring Security's UserDetailsService contract.
 */
package io.oblevik.studio.app.security

import org.springframework.security.core.userdetails.UserDetailsService

interface GetStudioUserDetailsPort : UserDetailsService
