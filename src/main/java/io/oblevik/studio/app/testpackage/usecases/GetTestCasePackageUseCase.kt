/*
 * Loads one test case package through its port, reads the context type attributes of the query's
 * profile, and sets the matching attribute description on every context argument of every test
 * case before building the result. The attribute list is fetched once and reused for all test
 * cases.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.out.port.GetContextAttributeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeAttributeListPort
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageQuery
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackagePort
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.test.NamedTestCase

/**
 * Reads a package and fills in the descriptions of its tests' context arguments from the profile's
 * context attributes, read once for the whole package.
 */
internal class GetTestCasePackageUseCase(
    private val getTestCasePackagePort: GetTestCasePackagePort,
    private val getContextTypeAttributeListPort: GetContextTypeAttributeListPort,
) : UseCase<GetTestCasePackageQuery, GetTestCasePackageResult> {

    override fun handle(input: GetTestCasePackageQuery): GetTestCasePackageResult {
        // A missing package throws from the port before any attributes are read.
        val testCasePackage = getTestCasePackagePort.handle(GetTestCasePackageEvent.from(input))
        val attributes = getContextTypeAttributeListPort.handle(GetContextAttributeListEvent(input.profileCode))
        // onEach changes the arguments in place and passes the same list on, so the result carries
        // the test cases with their descriptions filled in.
        return GetTestCasePackageResult(
            testCasePackage.id,
            testCasePackage.name,
            testCasePackage.modifiedBy,
            testCasePackage.modifiedDate,
            testCasePackage.testCases.onEach { fillArgumentsDescription(it, attributes) },
        )
    }

    /**
     * A context argument's code is a path such as "customer.orders[0].amount" or "orders.$size";
     * its description is that of the attribute named like the path without indexes and size, or
     * like its last segment. Element arguments ("code#argument") get none.
     */
    private fun fillArgumentsDescription(testCase: NamedTestCase, attributes: List<ContextTypeAttribute>) =
        testCase.testCase.arguments.filterNot { it.code.contains(ELEMENT_ARGUMENT_SEPARATOR) }.forEach { argument ->
            val path = argument.code.replace(INDEX, "").removeSuffix(SIZE_SUFFIX)
            // The full path takes priority over its last segment. For "customer.orders[0].amount",
            // the path becomes "customer.orders.amount"; if no attribute has that name, one named
            // "amount" is used, and if neither exists the description is set to null.
            argument.description = (attributes.firstOrNull { it.name == path } ?: attributes.firstOrNull { it.name == path.substringAfterLast('.') })
                ?.description
        }

    private companion object {
        const val ELEMENT_ARGUMENT_SEPARATOR = '#'
        /**
         * It is removed only as a suffix, so "orders.$size" becomes "orders".
         */
        const val SIZE_SUFFIX = ".\$size"
        /**
         * Matches a bracketed run of digits only, such as [0] or [12].
         */
        val INDEX = Regex("""\[\d+\]""")
    }
}
