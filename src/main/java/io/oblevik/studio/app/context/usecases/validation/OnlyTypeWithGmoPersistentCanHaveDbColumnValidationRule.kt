/*
 * Flags attributes for which isGmoPersistence() is true but whose persistence trigger type is not
 * DB_COLUMN. When none match, it returns an empty list; otherwise the quoted, comma-joined names
 * of all matches go as one argument to createValidationMessages under a single message code.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

class OnlyTypeWithGmoPersistentCanHaveDbColumnValidationRule(
    private val contextTypeAttributes: List<ContextTypeAttribute>
) : ContextAttributeTypeValidationRule() {

    override fun validate(): List<ValidationMessage> {
        val contextTypeAttributesWithColumnNameButNotDbColumn = contextTypeAttributes.filter {
            it.isGmoPersistence() && !isDbColumnType(it)
        }

        if (contextTypeAttributesWithColumnNameButNotDbColumn.isEmpty()) {
            return emptyList()
        }

        val attributesInfo = contextTypeAttributesWithColumnNameButNotDbColumn.joinToString { "'${it.name}'" }

        return createValidationMessages(
            MessageCode.CONTEXT_TYPE_ATTRIBUTES_HAVE_GMO_COLUMN_NAME_BUT_NO_DB_COLUMN,
            attributesInfo
        )
    }


    /**
     * Plain equality against DB_COLUMN, so every other trigger type counts as a mismatch.
     */
    private fun isDbColumnType(attribute: ContextTypeAttribute) = attribute.gmoPersistenceTriggerType == GmoPersistenceTriggerType.DB_COLUMN
}
