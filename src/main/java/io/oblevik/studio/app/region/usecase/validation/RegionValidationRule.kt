/*
 * Marker type for region rules, re-declaring validate() so region checks share one type.
 */
package io.oblevik.studio.app.region.usecase.validation

import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

interface RegionValidationRule : ValidationRule {

    override fun validate(): List<ValidationMessage>
}
