/*
 * Carries one published session's id, with an outcome that defaults to an empty message and
 * success.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.worksession.action.Status

class PublishWorkSessionResult(val id: Int,
                               val message: String = "",
                               val status: Status = Status.SUCCESS)
