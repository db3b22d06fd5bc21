/*
 * Walks the profile's context type graph one path segment at a time. The types are loaded once per
 * call and indexed by name, and the walk starts at the type flagged as root. Each segment but the
 * last moves to the type named by the matched attribute.
 */
package io.oblevik.studio.app.test.out.adapter.jdbc

import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort
import org.springframework.stereotype.Component

/**
 * The description of the context attribute an argument's path names, followed from the profile's
 * root context type through the attributes' types. A leading "ctx.", indexes ("[0]") and a closing
 * ".$size" are left out of the path. Element arguments ("code#parameter"), unknown paths and
 * arguments without a profile have none.
 */
@Component
class TestCaseContextDescriptionAdapter(
    private val getContextTypeListPort: GetContextTypeListPort,
) : GetTestCaseContextArgumentDescriptionPort {

    override fun handle(event: GetTestCaseContextArgumentDescriptionEvent): String? {
        val profileCode = event.profileCode ?: return null
        if (event.code.contains('#')) return null
        val types = getContextTypeListPort.handle(GetContextTypeListEvent(profileCode)).associateBy { it.name }
        // With several types flagged as root, the first one in the map's order is taken.
        var type = types.values.firstOrNull { it.root } ?: return null
        // For example "ctx.client.accounts[2].$size" loses the prefix, the index and the suffix,
        // leaving "client.accounts" and two segments. An empty code gives one empty segment, which
        // no attribute matches.
        val segments = event.code.removePrefix(CTX_PREFIX).replace(INDEX, "").removeSuffix(SIZE_SUFFIX).split('.')
        segments.forEachIndexed { index, segment ->
            val attribute = type.attributes.firstOrNull { it.name == segment } ?: return null
            if (index == segments.lastIndex) return attribute.description
            // A non-final attribute whose type names no loaded type ends the walk with no
            // description.
            type = types[attribute.type] ?: return null
        }
        return null
    }

    private companion object {
        const val CTX_PREFIX = "ctx."
        const val SIZE_SUFFIX = ".\$size"
        val INDEX = Regex("""\[\d+\]""")
    }
}
