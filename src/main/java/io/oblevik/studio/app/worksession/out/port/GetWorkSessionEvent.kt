/*
 * Request to fetch a single work session, identified by its WorkSessionId value object.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.vo.WorkSessionId

data class GetWorkSessionEvent(val id: WorkSessionId)
