/*
 * Checks whether a text value can be read as a dictionary level type by delegating to the rule
 * engine's value type for that type name; any name not matched accepts every value.
 */
package io.oblevik.studio.app.matrix.out.adapter.runtime

import io.oblevik.runtime.engine.types.date.DateType
import io.oblevik.runtime.engine.types.date.LocalDateType
import io.oblevik.runtime.engine.types.datetime.DatetimeType
import io.oblevik.runtime.engine.types.datetime.LocalDateTimeType
import io.oblevik.runtime.engine.types.integer.IntegerType
import io.oblevik.runtime.engine.types.number.NumberType
import io.oblevik.runtime.engine.types.string.StringType
import io.oblevik.runtime.type.BooleanType
import io.oblevik.studio.app.matrix.out.port.ValidationDecodeUtilsPort
import io.oblevik.studio.domain.dictionary.Type
import org.springframework.stereotype.Component

/**
 * Whether a value reads as a level type, by the rule engine's value types. A type that is not a
 * simple type (a dictionary) reads any value.
 */
@Component
class RuntimeTypeDecodeAdapter : ValidationDecodeUtilsPort {

    /**
     * Matches on Type's type strings and builds a fresh value type on every call, so the adapter
     * keeps no state between calls.
     */
    override fun canDecode(value: String, type: String): Boolean = when (type) {
        Type.STRING.type -> StringType().canDecode(value)
        Type.INTEGER.type -> IntegerType().canDecode(value)
        Type.NUMBER.type -> NumberType().canDecode(value)
        Type.BOOLEAN.type -> BooleanType().canDecode(value)
        Type.DATE.type -> DateType().canDecode(value)
        Type.DATETIME.type -> DatetimeType().canDecode(value)
        Type.LOCAL_DATE.type -> LocalDateType().canDecode(value)
        Type.LOCAL_DATETIME.type -> LocalDateTimeType().canDecode(value)
        else -> true
    }
}
