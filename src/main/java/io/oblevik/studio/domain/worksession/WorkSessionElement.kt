/*
 * Holds the fields common to every element a work session changes, with each kind as a data
 * subclass. Because the class is sealed, its subclasses are fixed at compile time, so an
 * exhaustive when over them needs no else branch.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/**
 * An element changed in a work session; the subtype tells its kind. Flow codes carry the flow
 * prefix, domain codes have the form "<profileCode>/<path>/".
 */
sealed class WorkSessionElement {
    abstract val id: Int
    abstract val code: String
    abstract val operation: Operation
    abstract val createDate: LocalDateTime
    abstract val operationDate: LocalDateTime
    abstract val regionVersion: String?
    abstract val groupId: Int?
    abstract val profileCode: String?
}
