/*
 * Wraps one WorkSessionId as the argument of GetWorkSessionOwnerPort.handle.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.vo.WorkSessionId

data class GetWorkSessionOwnerEvent(
        val id: WorkSessionId
)
