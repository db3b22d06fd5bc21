/*
 * Each check compares one field of two element digests and returns false when the other side is
 * null.
 */
package io.oblevik.studio.domain.extract

/**
 * The digest of one element as written to an extract. A null [profileCode] means a global element.
 */
data class ExtractedData(
    val code: String,
    val sha: String,
    val region: String?,
    val profileCode: String?,
) {
    /**
     * Only sha is compared. For example, an equal sha with profiles "A" and "B" still returns
     * true.
     */
    fun isShaEqual(other: ExtractedData?): Boolean = other != null && sha == other.sha

    /** Blank and null profile codes count as the same (global). */
    fun isProfileEqual(other: ExtractedData?): Boolean =
        other != null && profileCode.normalized() == other.profileCode.normalized()

    /** Blank and null regions count as the same (none). */
    fun isRegionEqual(other: ExtractedData?): Boolean =
        other != null && region.normalized() == other.region.normalized()

    /**
     * Turns blank strings into null. For example, "  " and null both yield null, so the two
     * compare equal.
     */
    private fun String?.normalized(): String? = this?.takeIf { it.isNotBlank() }
}
