/*
 * Request carrying the id of the work session whose element profiles are wanted.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.vo.WorkSessionId

data class GetProfilesOfWorkSessionElementsEvent(val id: WorkSessionId)
