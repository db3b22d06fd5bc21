/*
 * Exposes the grant port's get-all-grants operation as the module's facade type for callers.
 */
package io.oblevik.studio.app.grant

import io.oblevik.studio.app.grant.dto.GetAllGrantsQuery
import io.oblevik.studio.app.grant.`in`.port.GrantPort
import io.oblevik.studio.domain.grant.Grant

interface GrantFacade : GrantPort {
    override fun getAllGrants(query: GetAllGrantsQuery): List<Grant>
}
