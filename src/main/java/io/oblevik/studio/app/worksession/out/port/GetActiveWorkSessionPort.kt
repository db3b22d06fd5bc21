/*
 * Outbound lookup of the active work session, which returns null when no session is found.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSession

interface GetActiveWorkSessionPort {

    fun handle(): WorkSession?
}
