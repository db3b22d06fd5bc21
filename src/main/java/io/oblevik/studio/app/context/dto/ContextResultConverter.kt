/*
 * Maps a domain ContextType to a ContextResult by copying its fields one to one and converting
 * each attribute into a ContextAttributeResult. ContextType does not hold isUsedAsAttribute, so
 * callers must work it out and pass it in.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute

object ContextResultConverter {
    fun convert(contextType: ContextType, isUsedAsAttribute: Boolean) : ContextResult {
        val name = contextType.name
        val description = contextType.description
        val gmoTableName = contextType.gmoTableName
        val root = contextType.root
        val lastUpdate = contextType.lastUpdate
        // map keeps the attributes' order and count, so an empty attribute list gives an empty
        // list, not null.
        val attributes = contextType.attributes.map { convertAttribute(it) }

        return ContextResult(name, description, gmoTableName, root, lastUpdate, attributes, isUsedAsAttribute)
    }

    private fun convertAttribute(coreAttribute: ContextTypeAttribute) : ContextResult.ContextAttributeResult {
        return ContextResult.ContextAttributeResult(
                coreAttribute.name,
                coreAttribute.description,
                coreAttribute.type,
                coreAttribute.multiValue,
                coreAttribute.gmoPersistenceTriggerType,
                coreAttribute.gmoColumnName
        )
    }
}
