// Stand-in for the rule engine's OblevikContext (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.core

import io.oblevik.runtime.engine.types.date.DateType
import io.oblevik.runtime.engine.types.datetime.DatetimeType
import io.oblevik.runtime.engine.types.integer.IntegerType
import io.oblevik.runtime.engine.types.number.NumberType
import io.oblevik.runtime.type.BooleanType

/**
 * The engine's shared value types, used to check values typed by users.
 */
object OblevikContext {
    private val integerType = IntegerType()
    private val numberType = NumberType()
    private val booleanType = BooleanType()
    private val dateType = DateType()
    private val datetimeType = DatetimeType()

    @JvmStatic
    fun getIntegerType(): IntegerType = integerType

    @JvmStatic
    fun getNumberType(): NumberType = numberType

    @JvmStatic
    fun getBooleanType(): BooleanType = booleanType

    @JvmStatic
    fun getDateType(): DateType = dateType

    @JvmStatic
    fun getDatetimeType(): DatetimeType = datetimeType
}
