/*
 * Inbound contract: given a query, return the list of domain grants.
 */
package io.oblevik.studio.app.grant.`in`.port

import io.oblevik.studio.app.grant.dto.GetAllGrantsQuery
import io.oblevik.studio.domain.grant.Grant

interface GrantPort {
    fun getAllGrants(query: GetAllGrantsQuery): List<Grant>
}
