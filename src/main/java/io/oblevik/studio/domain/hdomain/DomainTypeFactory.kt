/*
 * Builds the root domain type a new profile starts with, from fixed constants; each call returns a
 * new, equal instance.
 */
package io.oblevik.studio.domain.hdomain

object DomainTypeFactory {
    /**
     * Code and name of that root type.
     */
    private const val ROOT_TYPE_CODE = "ROOT"
    private const val ROOT_TYPE_NAME = "Root"

    /**
     * The root type every new profile starts with: no components and no attributes.
     */
    fun createDefaultRootDomainType(): DomainType =
        DomainType(
            code = ROOT_TYPE_CODE,
            name = ROOT_TYPE_NAME,
            description = null,
            root = true,
            components = emptyList(),
            attributes = emptyList(),
        )
}
