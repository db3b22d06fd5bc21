/*
 * Maps user-facing grant aliases to the stored code prefixes they stand for, and looks them up in
 * reverse.
 */
package io.oblevik.studio.domain.grant

/**
 * The name shown to users for a stored (origin) grant code. Constants ending in "_" are prefixes:
 * the rest of the code (a profile or tag) is kept when converting.
 */
enum class GrantAlias(val originCode: String) {
    PROFILE_READ_("PROD_R_"),
    PROFILE_WRITE_("PROD_W_"),
    TAG_READ_("PAR_R_CAT_"),
    TAG_WRITE_("PAR_W_CAT_");

    /**
     * The lookup compares whole strings, so "PROD_R_" gives PROFILE_READ_, but a code with a
     * profile appended matches no entry.
     */
    companion object {
        /**
         * Throws NoSuchElementException when no alias has this origin code.
         */
        fun findByOriginCode(originCode: String): GrantAlias = entries.first { it.originCode == originCode }
    }
}
