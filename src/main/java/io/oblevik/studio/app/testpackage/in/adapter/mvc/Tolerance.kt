/*
 * Pairs a tolerance type with a numeric amount, which defaults to zero.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.domain.test.vo.ToleranceType
import java.math.BigDecimal

data class Tolerance(
    val type: ToleranceType,
    val value: BigDecimal = BigDecimal.ZERO
)
