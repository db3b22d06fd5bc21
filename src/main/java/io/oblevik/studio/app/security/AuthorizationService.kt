/*
 * Builds authorization conditions that are only evaluated when a check reads them, and combines
 * them with AND/OR into a tree. Each factory method wraps a CheckRightPort query, or a comparison
 * with the SecurityProvider login, in a Condition or ConditionForValue; the infix operators wrap
 * pairs in a Group. Callers pass a lambda with this service as receiver to check,
 * checkIgnoringLicenseBlock or isAuthorized, which build the tree and read its authorized flag.
 * check consults LicenseBlockState before any right is queried. A denial throws
 * UnauthorizedException carrying the login and the tree's rendered name.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.exception.LicenseNotActiveException
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.license.watcher.LicenseBlockState
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort

class AuthorizationService(
    private val checkRightPort: CheckRightPort,
    private val securityProvider: SecurityProvider,
    private val licenseBlockState: LicenseBlockState
) {
    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * Read from the provider on every access, so the login is the one current when a condition is
     * evaluated, not when the service was built.
     */
    private val currentUserName: String get() = securityProvider.currentUserLogin

    /**
     * hasRight() allows to define pre-condition with just name of the right, checked through checkRightPort.hasRight.
     * */
    fun hasRight(right: String): Element = ConditionForValue(right) {
        // This guard runs only when authorized is read, so a blank right throws at check time, not
        // when hasRight is called; the secondary constructor makes the right itself the title, so
        // "EDIT" renders as "EDIT+" or "EDIT-".
        if (it.isBlank()) throw IllegalArgumentException("right cannot be blank!")
        with(checkRightPort.hasRight(CheckRightEvent(it))) {
            authorized
        }
    }

    /**
     * Checks if currently logged in user is equal to the provided one.
     * */
    fun isOwner(login: String): Element = ConditionForValue("isOwner($login)", login) {
        if (it.isBlank()) throw IllegalArgumentException("login cannot be blank!")
        // Plain case-sensitive string equality against the login read at evaluation time.
        currentUserName == it
    }

    /**
     * Checks if user has global parametrization read right
     * */
    fun hasGlobalParametrizationReadRight(): Element = Condition("hasGlobalParametrizationReadRight()") {
        checkRightPort.hasGlobalParametrizationReadRight().authorized
    }

    /**
     * Checks if user has any Rule Elements read access
     * */
    fun hasAnyRuleElementsReadAccess(): Element = Condition("hasAnyRuleElementsReadAccess()") {
        checkRightPort.hasAnyRuleElementsReadAccess().authorized
    }


    /**
     * Checks if user has global parametrization write right
     * */
    fun hasGlobalParametrizationWriteRight(): Element = Condition("hasGlobalParametrizationWriteRight()") {
        checkRightPort.hasGlobalParametrizationWriteRight().authorized
    }

    /**
     * Checks if user has any Rule Elements write access
     * */
    fun hasAnyRuleElementsWriteAccess(): Element = Condition("hasAnyRuleElementsWriteAccess()") {
        checkRightPort.hasAnyRuleElementsWriteAccess().authorized
    }

    /**
     * Checks if user can read provided profile
     *
     * @param profileCode - code of profile
     * */
    fun hasProfileReadRight(profileCode: String): Element = ConditionForValue("hasProfileReadRight($profileCode)", profileCode) {
        if (it.isBlank()) throw IllegalArgumentException("profileCode cannot be blank!")
        with(checkRightPort.hasProfileReadRight(it)) {
            authorized
        }
    }

    /**
     * Checks if user can write provided profile
     *
     * @param profileCode - code of profile
     * */
    fun hasProfileWriteRight(profileCode: String): Element = ConditionForValue("hasProfileWriteRight($profileCode)", profileCode) {
        if (it.isBlank()) throw IllegalArgumentException("profileCode cannot be blank!")
        with(checkRightPort.hasProfileWriteRight(it)) {
            authorized
        }
    }

    /**
     * Checks if user can write provided profiles
     *
     * @param profileCodes - codes of profiles
     * */
    fun hasProfilesWriteRight(profileCodes: Set<String>): Element = ConditionForValue("hasProfilesWriteRight(${profileCodes.sorted()})", profileCodes) {
        // Every code is queried, even after one is denied, because map finishes before all runs;
        // an empty set yields true, and blank codes are not rejected here. Sorting the codes in
        // the title keeps the rendered name stable whatever the set's iteration order.
        profileCodes.map { profileCode -> with(checkRightPort.hasProfileWriteRight(profileCode)) { authorized } }.all { b -> b }
    }

    fun hasDecisionTablesAccessTagReadRight(ids: Set<Int>): Element {
        return ConditionForValue("hasDecisionTablesAccessTagReadRight()", ids) {
            // An empty set is authorized without calling the port.
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasDecisionTablesAccessTagReadRight(it)) { authorized }
            }
        }
    }

    fun hasDecisionTablesAccessTagWriteRight(ids: Set<Int>): Element {
        return ConditionForValue("hasDecisionTablesAccessTagWriteRight()", ids) {
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasDecisionTablesAccessTagWriteRight(it)) { authorized }
            }
        }
    }

    fun hasFunctionsAccessTagReadRight(ids: Set<Int>): Element {
        return ConditionForValue("hasFunctionsAccessTagReadRight()", ids) {
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasFunctionsAccessTagReadRight(it)) { authorized }
            }
        }
    }

    fun hasFunctionsAccessTagWriteRight(ids: Set<Int>): Element {
        return ConditionForValue("hasFunctionsAccessTagWriteRight()", ids) {
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasFunctionsAccessTagWriteRight(it)) { authorized }
            }
        }
    }

    fun hasDomainConfigurationElementsAccessTagReadRight(ids: Set<Int>): Element {
        return ConditionForValue("hasDomainConfigurationElementsAccessTagReadRight()", ids) {
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasDomainConfigurationElementsAccessTagReadRight(it)) { authorized }
            }
        }
    }

    fun hasDomainConfigurationElementsAccessTagWriteRight(ids: Set<Int>): Element {
        return ConditionForValue("hasDomainConfigurationElementsAccessTagWriteRight()", ids) {
            if (it.isEmpty()) {
                logger.trace { "Set is empty, returning 'true' - see \"vacuous truth\""}
                true
            } else {
                with(checkRightPort.hasDomainConfigurationElementsAccessTagWriteRight(it)) { authorized }
            }
        }
    }

    /**
     * A single id is passed straight to the port with no validation.
     */
    fun hasWorkSessionElementsAccessTagReadRight(workSessionId: Int): Element {
        return ConditionForValue("hasWorkSessionElementsAccessTagReadRight()", workSessionId) {
            with(checkRightPort.hasWorkSessionElementsAccessTagReadRight(it)) { authorized }
        }
    }

    fun hasWorkSessionElementsAccessTagWriteRight(workSessionId: Int): Element {
        return ConditionForValue("hasWorkSessionElementsAccessTagWriteRight()", workSessionId) {
            with(checkRightPort.hasWorkSessionElementsAccessTagWriteRight(it)) { authorized }
        }
    }

    /**
     * The license block is tested before the supplier runs, so a blocked license throws
     * LicenseNotActiveException even for a user who holds the right, and the port is never
     * queried.
     */
    fun check(supplier: AuthorizationService.() -> AuthorizationService.Element) {
        if (licenseBlockState.isBlocked()) {
            throw LicenseNotActiveException()
        }

        checkAuthorization(supplier)
    }

    /**
     * Same evaluation as check, but authorization proceeds while the license is blocked.
     */
    fun checkIgnoringLicenseBlock(supplier: AuthorizationService.() -> AuthorizationService.Element) {
        checkAuthorization(supplier)
    }

    /**
     * Returns the boolean instead of throwing on denial; blank-argument guards can still throw
     * IllegalArgumentException.
     */
    fun isAuthorized(supplier: AuthorizationService.() -> AuthorizationService.Element) = supplier(this).authorized

    private fun checkAuthorization(supplier: AuthorizationService.() -> AuthorizationService.Element) {
        // Reading name after a denial evaluates every condition in the tree again, since each name
        // appends printAuthorized, so port calls repeat while the exception message is built.
        with(supplier(this)) {
            if (authorized.not()) throw UnauthorizedException(currentUserName, name)
        }
    }

    /**
     * Always-true condition, rendered as "forceAccess+".
     */
    fun forceAccess(): Element = Condition("forceAccess") { true }


    // Operators

    infix fun Element.OR(element: Element): Element = group(listOf(this, element), LogicalOperator.OR)

    /**
     * Both operators are named infix functions, so they share one precedence and group left to
     * right: a OR b AND c builds ((a OR b) AND c).
     */
    infix fun Element.AND(element: Element): Element = group(listOf(this, element), LogicalOperator.AND)

    fun group(elements: List<Element>, logicalOperator: LogicalOperator): Element = Group(elements, logicalOperator)


    /**
     * Every implementation computes authorized in a getter, so nothing is cached and each read
     * repeats the underlying checks.
     */
    sealed interface Element {
        val name: String
        val authorized: Boolean

        // Suffix appended to names so a rendered tree shows which parts passed.
        fun printAuthorized() = if (authorized) "+" else "-"
    }

    enum class LogicalOperator {
        OR, AND
    }


    private data class Condition(private val title: String, private val checkingImpl: () -> Boolean) : Element {
        override val name get() = title + printAuthorized()
        override val authorized: Boolean get() = checkingImpl()
    }

    private data class ConditionForValue<T>(private val title: String, private val value: T, private val checkingImpl: (T) -> Boolean) : Element {

        /**
         * Uses value.toString() as the title, so the rendered name shows only the value.
         */
        constructor(value: T, checkingImpl: (T) -> Boolean) : this(value.toString(), value, checkingImpl)

        override val name get() = title + printAuthorized()
        override val authorized: Boolean get() = checkingImpl(value)
    }

    private data class Group(private val elements: List<Element>, private val logicalOperator: LogicalOperator) : Element {
        /**
         * hasRight("A") OR isOwner("bob") with only A granted renders "(A+ OR isOwner(bob)-)+";
         * each part's sign comes from evaluating it again.
         */
        override val name
            get() = elements.joinToString(
                prefix = "(",
                separator = " $logicalOperator ",
                postfix = ")" + printAuthorized()
            ) { it.name }
        override val authorized: Boolean
            get() = when (logicalOperator) {
                // any stops at the first true child and all at the first false one, so later
                // children are not evaluated; an empty OR group is false and an empty AND group is
                // true.
                LogicalOperator.OR -> elements.any { it.authorized }
                LogicalOperator.AND -> elements.all { it.authorized }
            }
    }
}
