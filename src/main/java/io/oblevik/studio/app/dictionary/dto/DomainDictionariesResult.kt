/*
 * Holds default-value change action names, defaulting to
 * DomainAttributeValueAction.domainDefaultValueActions.
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

data class DomainDictionariesResult(
    val defaultValueChangeActions: Set<String> = DomainAttributeValueAction.domainDefaultValueActions
)
