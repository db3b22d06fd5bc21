/*
 * Contract with one handle call, mapping a GetWorkSessionEvent to a WorkSession.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSession

interface GetWorkSessionPort {
     fun handle(event: GetWorkSessionEvent): WorkSession
}
