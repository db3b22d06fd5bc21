/*
 * Holds the length limits read by the Size and DatabaseReservedName constraints on
 * CreateContextTypeRequest, such as 50-character GMO table names.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

internal const val TYPE_NAME_MAX_LENGTH = 512
internal const val TYPE_DESCRIPTION_MAX_LENGTH = 1024
internal const val TYPE_GMO_TABLE_MAX_LENGTH = 50

internal const val ATTR_NAME_MAX_LENGTH = 512
internal const val ATTR_DESCRIPTION_MAX_LENGTH = 1024
internal const val ATTR_TYPE_MAX_LENGTH = 512
internal const val ATTR_GMO_COLUMN_MAX_LENGTH = 40
