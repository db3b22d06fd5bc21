/*
 * Identifies by id the one work session whose cohesion is to be verified.
 */
package io.oblevik.studio.app.worksession.out.port

data class VerifyWorkSessionCohesionEvent(
  val id: Int
)
