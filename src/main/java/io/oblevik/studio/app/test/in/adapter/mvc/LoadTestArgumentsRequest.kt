/*
 * Request body for loading test arguments. toQuery turns it into a LoadTestArgumentsQuery that
 * carries the caller's profile code, adding the flow prefix to the code of each FLOW element.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.test.dto.LoadTestArgumentsQuery
import io.oblevik.studio.domain.commons.ElementType
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotEmpty

data class LoadTestArgumentsRequest(
        @field:Valid
        @field:NotEmpty
        val elements: List<LoadArgumentsElementRequest>
) {
    data class LoadArgumentsElementRequest(
            @field:NotBlank
            val code: String,
            val type: ElementType
    )

    fun toQuery(profileCode: String?) = LoadTestArgumentsQuery(
            elements = elements.map { LoadTestArgumentsQuery.Element(code = it.withPrefix(), type = it.type) },
            profileCode = profileCode
    )

    /**
     * Only FLOW elements get the prefix. Other types keep their code unchanged.
     */
    private fun LoadArgumentsElementRequest.withPrefix(): String = if (type == ElementType.FLOW) FlowPrefix.withPrefix(code) else code
}
