/*
 * Reports one rejected session's id, with the message defaulting to empty and the status to
 * success unless set.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.worksession.action.Status

class RejectWorkSessionResult(val id: Int,
                              val message: String = "",
                              val status: Status = Status.SUCCESS)
