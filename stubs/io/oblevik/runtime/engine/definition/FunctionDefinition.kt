// Stand-in for the rule engine's function definition (the maker's runtime library, not served): the stand-in engine's own, as its element source hands it over.
package io.oblevik.runtime.engine.definition

import io.oblevik.runtime.engine.cache.RegionVersions
import java.time.LocalDateTime

/**
 * A function as the engine reads it: its language, body and declared parameters. [version]
 * identifies the content; [head] tells the published state from a work-session copy;
 * [regionVersion] is the region version the function belongs to, if any.
 */
data class FunctionDefinition(
    val id: Int,
    val code: String,
    val version: String,
    val head: Boolean,
    val lastUpdate: LocalDateTime?,
    val language: Language,
    val body: String,
    val parameters: List<Parameter>,
    val regionVersion: RegionVersions.Entry? = null,
) {
    enum class Language { GROOVY, RHINO, PYTHON }

    /**
     * [type] is a simple type name; a class-typed parameter names its class in [className] and has
     * type "class".
     */
    data class Parameter(val name: String, val type: String, val className: String? = null)
}
