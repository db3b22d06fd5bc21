/*
 * A tolerance kind with an optional value; ABSOLUTE uses the value as the allowed difference.
 */
package io.oblevik.studio.domain.test.vo

import java.math.BigDecimal

data class Tolerance(
    val type: ToleranceType = ToleranceType.NO_TOLERANCE,
    val value: BigDecimal? = null
) {
    companion object {
        /**
         * NO_TOLERANCE with a null value.
         */
        fun default() = Tolerance()
    }
}
