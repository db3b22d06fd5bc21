/*
 * Assembles the same rule list as the create validator, but from an update-domain-type event: type
 * name, code and component-code checks first, then pattern rules for the optional description and
 * for each component and attribute name and description.
 */
package io.oblevik.studio.app.hdomain.usecases.validation

import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypeEvent
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.app.validation.rule.NameMustMatchPatternRule

class UpdateDomainTypeValidator(private val event: UpdateDomainTypeEvent) : Validator() {

  override fun rules(): List<ValidationRule> {
    // validations that represent business rules
    val rules = listOf(
      EmptyDomainTypeNameValidation(event.name),
      InvalidDomainTypeCodeValidation(event.code),
      InvalidDomainTypeCollectionCodeValidation(event.components.map { it.code }),
      UniqueDomainTypeComponentCodeValidation(event.components.map { it.code }),
      NameMustMatchPatternRule(event.name)
    ).toMutableList<ValidationRule>()

    // identifiers validation
    event.description?.let { rules.add(DescriptionMustMatchPatternRule(it)) }
    event.components.forEach { rules.add(NameMustMatchPatternRule(it.name)) }
    // An attribute without a description adds only its name rule, and an event with no attributes
    // adds nothing here.
    event.attributes.forEach {
      rules.add(NameMustMatchPatternRule(it.name))
      it.description?.let { desc -> rules.add(DescriptionMustMatchPatternRule(desc)) }
    }

    return rules
  }
}
