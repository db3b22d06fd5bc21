package io.oblevik.studio.app.ai.common.usecases

import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.domain.ai.ElementReference
import io.oblevik.studio.domain.commons.ElementType
import java.util.Optional

/**
 * Verifies proposed links against the workspace: a reference is returned only when its target
 * exists, with the canonical code (persisted casing), otherwise null.
 *
 * Flows are looked up with the `{FLOW}` prefix, whether or not the given code carries it.
 *
 * Domains are not link-able: a domain reference always resolves to null.
 */
class ElementReferenceResolver(
    private val existFunctionPort: ExistFunctionPort,
    private val existDecisionTablePort: ExistDecisionTablePort,
    private val existFlowPort: ExistFlowPort
) {

    /**
     * runCatching catches any Throwable from a port, so a failing lookup and a missing element
     * both give null.
     */
    fun canonical(reference: ElementReference): ElementReference? =
        // a failing lookup is logged and treated like an unknown element
        runCatching { existingCode(reference) }
            .onFailure { logger.debug { "Existence check skipped for ${reference.type} ${reference.code}: ${it.message}" } }
            .getOrNull()
            ?.let { reference.copy(code = it) }

    /**
     * Expression when without else: a new ElementType will not compile until it is handled here.
     */
    private fun existingCode(reference: ElementReference): String? = when (reference.type) {
        ElementType.FUNCTION -> existFunctionPort.handle(ExistFunctionEvent(reference.code, null)).orNull()
        ElementType.DECISION_TABLE -> existDecisionTablePort.handle(ExistDecisionTableEvent(reference.code)).orNull()
        ElementType.FLOW -> existingFlowCode(reference.code)
        ElementType.DOMAIN -> null
    }

    /** Flows: the code is looked up with the `{FLOW}` prefix and returned without it. */
    private fun existingFlowCode(code: String): String? {
        // "abc" and "{FLOW}abc" both query "{FLOW}abc". A stored "{FLOW}Abc" comes back as "Abc".
        return existFlowPort
            .handle(ExistFlowEvent("{FLOW}" + bareFlowCode(code)))
            .orNull()
            ?.let { bareFlowCode(it) }
    }

    /**
     * Strips one exact, case-sensitive prefix only.
     */
    private fun bareFlowCode(code: String): String = code.removePrefix("{FLOW}")

    /**
     * An empty Optional and a blank stored code both count as absent, so no blank code is copied
     * into a reference.
     */
    private fun Optional<String>.orNull(): String? = orElse(null)?.ifBlank { null }
}
