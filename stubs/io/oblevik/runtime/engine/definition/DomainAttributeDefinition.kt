// Stand-in for the rule engine's domain attribute (the maker's runtime library, not served): the stand-in engine's own, as its element source hands it over.
package io.oblevik.runtime.engine.definition

/**
 * A configured attribute of a domain element, by its full path in a profile; a null [value] means
 * none is configured.
 */
data class DomainAttributeDefinition(val path: String, val value: String?)
