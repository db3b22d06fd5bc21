/*
 * Builds the PropertySchema values used to describe tool parameters, with one factory per JSON
 * type; the array factories nest a fixed item schema under items, and enum_ gives a string type
 * limited to the given values.
 */
package io.oblevik.studio.app.ai.chat.tools

/**
 * Utility functions for creating schema properties
 */
object SchemaTypes {
    
    fun string(description: String): PropertySchema {
        return PropertySchema(type = "string", description = description)
    }
    
    fun integer(description: String): PropertySchema {
        return PropertySchema(type = "integer", description = description)
    }
    
    fun boolean_(description: String): PropertySchema {
        return PropertySchema(type = "boolean", description = description)
    }
    
    fun number(description: String): PropertySchema {
        return PropertySchema(type = "number", description = description)
    }
    
    /**
     * itemType is placed directly into the nested item schema; for example, array("tags",
     * "string") matches arrayOfStrings except that the item description is "Array item".
     */
    fun array(description: String, itemType: String = "object"): PropertySchema {
        return PropertySchema(
            type = "array",
            description = description,
            items = PropertySchema(type = itemType, description = "Array item")
        )
    }
    
    fun arrayOfObjects(description: String): PropertySchema {
        return PropertySchema(
            type = "array",
            description = description,
            items = PropertySchema(type = "object", description = "Object item")
        )
    }
    
    fun arrayOfStrings(description: String): PropertySchema {
        return PropertySchema(
            type = "array",
            description = description,
            items = PropertySchema(type = "string", description = "String item")
        )
    }
    
    /**
     * The values list goes straight to PropertySchema with no checks here, so an empty list or
     * duplicate values are accepted.
     */
    fun enum_(description: String, values: List<String>): PropertySchema {
        return PropertySchema(
            type = "string",
            description = description,
            enum = values
        )
    }
    
    /**
     * The properties map starts empty, so this object schema declares no fields of its own.
     */
    fun objectType(description: String): PropertySchema {
        return PropertySchema(
            type = "object",
            description = description,
            properties = emptyMap()
        )
    }
}
