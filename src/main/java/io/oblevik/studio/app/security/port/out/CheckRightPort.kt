/*
 * Outbound port that answers right checks with a CheckRightResult. Callers can test a right named
 * in a CheckRightEvent or call one of the fixed checks. Those checks cover global parametrization,
 * rule elements, profiles, access-tagged elements and work sessions, each in a read and a write
 * form.
 */
package io.oblevik.studio.app.security.port.out

interface CheckRightPort {
    /**
     * The right to test is the string carried in the event, so any right name can be checked
     * without a dedicated method.
     */
    fun hasRight(event: CheckRightEvent): CheckRightResult

    fun hasGlobalParametrizationReadRight(): CheckRightResult

    fun hasGlobalParametrizationWriteRight(): CheckRightResult

    fun hasAnyRuleElementsReadAccess(): CheckRightResult

    fun hasAnyRuleElementsWriteAccess(): CheckRightResult

    fun hasProfileReadRight(profileCode: String): CheckRightResult

    fun hasProfileWriteRight(profileCode: String): CheckRightResult

    /**
     * Tag checks take a set of ids, and the implementation decides how an empty set is answered.
     */
    fun hasDecisionTablesAccessTagReadRight(ids: Set<Int>): CheckRightResult

    fun hasDecisionTablesAccessTagWriteRight(ids: Set<Int>): CheckRightResult

    fun hasFunctionsAccessTagReadRight(ids: Set<Int>): CheckRightResult

    fun hasFunctionsAccessTagWriteRight(ids: Set<Int>): CheckRightResult

    fun hasDomainConfigurationElementsAccessTagReadRight(ids: Set<Int>): CheckRightResult

    fun hasDomainConfigurationElementsAccessTagWriteRight(ids: Set<Int>): CheckRightResult

    /**
     * Work-session checks take a single session id instead of a tag set.
     */
    fun hasWorkSessionElementsAccessTagReadRight(workSessionId: Int): CheckRightResult

    fun hasWorkSessionElementsAccessTagWriteRight(workSessionId: Int): CheckRightResult
}
