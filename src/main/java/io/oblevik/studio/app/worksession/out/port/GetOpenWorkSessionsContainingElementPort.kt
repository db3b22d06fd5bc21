/*
 * Outbound lookup that returns the owners of open work sessions containing the described element.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionOwner

interface GetOpenWorkSessionsContainingElementPort {

    fun handle(event: GetOpenWorkSessionsContainingElementEvent): List<WorkSessionOwner>
}
