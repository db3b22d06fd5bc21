/*
 * Builds plain nested maps from a tool's input schema for output as JSON Schema. toMap keeps each
 * property's description, while toMapCompact drops it. Both recurse into PropertySchema with the
 * matching method.
 */
package io.oblevik.studio.app.ai.chat.tools

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Simplified JSON Schema for tool input
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class JsonSchema(
  val type: String = "object",
  val properties: Map<String, PropertySchema> = emptyMap(),
  val required: List<String> = emptyList(),
) {
  fun toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>("type" to type)
    // An object schema always carries a properties key, even an empty one, so JsonSchema() yields
    // {type: object, properties: {}}; other types include it only when properties exist.
    if (type == "object") {
      map["properties"] = properties.mapValues { it.value.toMap() }
    } else if (properties.isNotEmpty()) {
      map["properties"] = properties.mapValues { it.value.toMap() }
    }
    // An empty required list is left out instead of being emitted as [].
    if (required.isNotEmpty()) {
      map["required"] = required
    }
    return map
  }

  fun toMapCompact(): Map<String, Any> {
    val map = mutableMapOf<String, Any>("type" to type)
    if (type == "object") {
      map["properties"] = properties.mapValues { it.value.toMapCompact() }
    } else if (properties.isNotEmpty()) {
      map["properties"] = properties.mapValues { it.value.toMapCompact() }
    }
    if (required.isNotEmpty()) {
      map["required"] = required
    }
    return map
  }
}
