/*
 * Names, by id, the work session whose cohesion should be checked.
 */
package io.oblevik.studio.app.worksession.dto

class VerifyWorkSessionCohesionCommand(val workSessionId: Int)
