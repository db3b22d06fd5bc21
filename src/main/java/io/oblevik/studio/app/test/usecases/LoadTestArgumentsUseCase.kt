/*
 * Loads the arguments of a test, grouped per element, through an outbound port. When the query
 * carries a profile code, it also fills in descriptions for the arguments of decision-table
 * elements. Each such argument gets one port lookup, keyed by its normalised code and the profile
 * code, and the text is written into the argument objects themselves before the map is wrapped in
 * the result.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.test.dto.LoadTestArgumentsQuery
import io.oblevik.studio.app.test.dto.LoadTestArgumentsResult
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsEvent
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

class LoadTestArgumentsUseCase(
    private val loadTestArgumentsPort: LoadTestArgumentsPort,
    private val getTestCaseContextArgumentDescriptionPort: GetTestCaseContextArgumentDescriptionPort,
) : UseCase<LoadTestArgumentsQuery, LoadTestArgumentsResult> {

    override fun handle(input: LoadTestArgumentsQuery): LoadTestArgumentsResult {
        val event = LoadTestArgumentsEvent.from(input)
        val result = loadTestArgumentsPort.handle(event)

        (input.profileCode?.let { profileCode ->
            result.mapValues { addDescription(it.key, it.value, profileCode) }
        } ?: result)
            .let { return LoadTestArgumentsResult(it) }
    }

    private fun addDescription(
        element: Element,
        args: List<Argument>,
        profileCode: String
    ): List<Argument> = when (element.type) {
        ElementType.DECISION_TABLE -> args
            .map {
                // apply changes the existing Argument and returns it, so the mapped list holds the
                // same objects with their description overwritten.
                it.apply {
                    description =
                        getTestCaseContextArgumentDescriptionPort.handle(
                            GetTestCaseContextArgumentDescriptionEvent(transformCode(this.code), profileCode)
                        )
                }
            }
        else -> args
    }

    // Drops index brackets such as "[0]" and a trailing ".$size" from the argument code
    private fun transformCode(code: String) = code.replace(Regex("""\[\d+\]"""), "").removeSuffix(".\$size")
}
