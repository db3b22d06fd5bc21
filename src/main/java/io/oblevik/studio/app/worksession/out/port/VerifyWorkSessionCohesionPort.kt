/*
 * Outbound contract that checks one session's cohesion and returns its domain status.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus

interface VerifyWorkSessionCohesionPort {
  fun handle(event: VerifyWorkSessionCohesionEvent): WorkSessionCohesionStatus
}
