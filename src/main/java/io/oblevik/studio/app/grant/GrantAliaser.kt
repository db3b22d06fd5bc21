/*
 * Translates grant codes between their origin form and their GrantAlias form, both for whole codes
 * and for codes made of a known prefix plus a suffix. toAlias and toOrigin each return the code
 * untouched when it is already in the target form. Otherwise they try an exact entry match, then a
 * prefix swap, and fall back to the input, so unknown codes pass through. The set and role helpers
 * apply these conversions to each code.
 */
package io.oblevik.studio.app.grant

import io.oblevik.studio.domain.grant.Grant
import io.oblevik.studio.domain.grant.GrantAlias
import io.oblevik.studio.domain.role.Role

object GrantAliaser {

    /**
     * Codes that map to the same origin collapse into one entry of the resulting set.
     */
    fun createOriginatedGrants(grants: Set<String>): Set<String> {
        return grants.map { toOrigin(it) }.toSet()
    }

    fun createAliasedGrant(grant: Grant): Grant = grant.copy(code = toAlias(grant.code))

    fun createAliasedGrants(roles: List<Role>): List<Role> {
        return roles.map { role ->
            role.copy(grants = role.grants.map { createAliasedGrant(it) }.toSet())
        }
    }

    /**
     * Example: a code equal to some entry's originCode becomes that entry's name, while "PROD_R_X"
     * with no exact match becomes the name of the entry found for origin "PROD_R_" followed by
     * "X".
     */
    fun toAlias(code: String): String {
        if (isAliasPrefixed(code) || isAlias(code)) return code
        return mapToAlias(code) ?: mapToAliasPrefixed(code) ?: code
    }

    fun toOrigin(code: String): String {
        if (isOriginPrefixed(code) || isOrigin(code)) return code
        return mapToOrigin(code) ?: mapToPrefixedOrigin(code) ?: code
    }

    private fun isAliasPrefixed(code: String): Boolean {
        val prefixedAliases =
            listOf(
                GrantAlias.PROFILE_READ_,
                GrantAlias.PROFILE_WRITE_,
                GrantAlias.TAG_READ_,
                GrantAlias.TAG_WRITE_,
            )
        return prefixedAliases.any { code.startsWith(it.name) }
    }

    private fun isAlias(code: String): Boolean = GrantAlias.entries.any { code == it.name }

    private fun mapToAlias(code: String): String? {
        val alias = GrantAlias.entries.firstOrNull { code == it.originCode }
        return alias?.name
    }

    private fun mapToAliasPrefixed(code: String): String? {
        val prefixes =
            listOf("PROD_R_", "PROD_W_", "PAR_R_CAT_", "PAR_W_CAT_")

        val prefix = prefixes.firstOrNull { code.startsWith(it) }
        return prefix?.let { p ->
            code.replace(p, GrantAlias.findByOriginCode(p).name)
        }
    }

    private fun isOriginPrefixed(code: String): Boolean {
        val prefixes =
            listOf("PROD_R_", "PROD_W_", "PAR_R_CAT_", "PAR_W_CAT_")
        return prefixes.any { code.startsWith(it) }
    }

    private fun isOrigin(code: String): Boolean = GrantAlias.entries.any { code == it.originCode }

    private fun mapToOrigin(code: String): String? {
        val alias = GrantAlias.entries.firstOrNull { code == it.name }
        return alias?.originCode
    }

    private fun mapToPrefixedOrigin(code: String): String? {
        val prefixedAliases =
            listOf(
                GrantAlias.PROFILE_READ_,
                GrantAlias.PROFILE_WRITE_,
                GrantAlias.TAG_READ_,
                GrantAlias.TAG_WRITE_,
            )
        // Example: "PROFILE_READ_X" becomes PROFILE_READ_.originCode followed by "X".
        val alias = prefixedAliases.firstOrNull { code.startsWith(it.name) }
        return alias?.let { a -> code.replace(a.name, a.originCode) }
    }
}
