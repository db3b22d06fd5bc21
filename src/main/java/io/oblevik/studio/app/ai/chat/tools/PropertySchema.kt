/*
 * Describes one input property, possibly nested through items or properties, and renders it as a
 * map. The compact form keeps type, nesting and enum but omits description.
 */
package io.oblevik.studio.app.ai.chat.tools

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class PropertySchema(
  val type: String,
  val description: String,
  val items: PropertySchema? = null,
  val enum: List<String>? = null,
  val properties: Map<String, PropertySchema>? = null,
) {
  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>(
      "type" to type,
      "description" to description,
    )
    // Only object types emit properties, with an empty map when none are set; properties given on
    // any other type are ignored.
    if (type == "object") {
      map["properties"] = properties?.mapValues { it.value.toMap() } ?: emptyMap<String, Any>()
    }
    // items and enum appear only when non-null, and items recurses with the same form.
    items?.let { map["items"] = it.toMap() }
    enum?.let { map["enum"] = it }
    return map
  }

  fun toMapCompact(): Map<String, Any> {
    val map = mutableMapOf<String, Any>("type" to type)
    if (type == "object") {
      map["properties"] = properties?.mapValues { it.value.toMapCompact() } ?: emptyMap<String, Any>()
    }
    items?.let { map["items"] = it.toMapCompact() }
    enum?.let { map["enum"] = it }
    return map
  }
}
