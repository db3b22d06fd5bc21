/*
 * Outbound contract that answers a GetAllGrantsEvent with a list of grants.
 */
package io.oblevik.studio.app.grant.out.port

import io.oblevik.studio.domain.grant.Grant

interface GetAllGrantsPort {
    fun handle(event: GetAllGrantsEvent): List<Grant>
}
