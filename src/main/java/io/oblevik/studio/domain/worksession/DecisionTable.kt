/*
 * The decision-table kind of work-session element; it adds no fields of its own, so the subclass
 * alone tells the kind.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

data class DecisionTable(
    override val id: Int,
    override val code: String,
    override val operation: Operation,
    override val createDate: LocalDateTime,
    override val operationDate: LocalDateTime,
    override val regionVersion: String?,
    override val groupId: Int?,
    override val profileCode: String?
) : WorkSessionElement()
