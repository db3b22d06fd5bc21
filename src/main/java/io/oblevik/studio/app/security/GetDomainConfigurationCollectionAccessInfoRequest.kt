/*
 * Request carrying a domain path that bean validation rejects when blank; the profile code is
 * supplied separately when the query is built.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetDomainConfigurationCollectionAccessInfoQuery
import jakarta.validation.constraints.NotBlank

data class GetDomainConfigurationCollectionAccessInfoRequest(
    @field:NotBlank val path: String,
) {
    fun toQuery(profileCode: String) = GetDomainConfigurationCollectionAccessInfoQuery(path, profileCode)
}
