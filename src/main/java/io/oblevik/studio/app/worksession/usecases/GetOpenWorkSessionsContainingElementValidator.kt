/*
 * Defines the validation for domain queries of open work sessions: profileCode must be present.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotNullValidationRule
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementQuery

class GetOpenWorkSessionsContainingElementValidator(
    val query: GetOpenWorkSessionsContainingElementQuery
) : Validator() {
    /**
     * Only profileCode is checked here; name and type are not. The use case runs this only for
     * DOMAIN queries.
     */
    override fun rules(): List<ValidationRule> = listOf(
        NotNullValidationRule(query.profileCode, "profileCode")
    )
}
