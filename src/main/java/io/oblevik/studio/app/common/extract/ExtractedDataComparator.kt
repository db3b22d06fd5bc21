/*
 * Compares extracted data from a file against the stored state, both keyed by code, and gives one
 * status per code. compare walks the union of codes and hands each pair to StatusResolver.
 * StatusResolver checks presence first, then the SHA, then profile, then region, and stops at the
 * first rule that matches.
 */
package io.oblevik.studio.app.common.extract

import io.oblevik.studio.domain.extract.ComparisonStatus
import io.oblevik.studio.domain.extract.ExtractedData

object ExtractedDataComparator {
    fun compare(
        file: Map<String, ExtractedData>,
        state: Map<String, ExtractedData>
    ): List<ExtractComparisonStatusResult> {
        // Adding two sets gives a set, so a code found in both maps is resolved only once; codes
        // from file come first, then codes found only in state.
        val allCodes = file.keys + state.keys
        return allCodes.map { StatusResolver(file[it], state[it]).resolve(it) }
    }

    private class StatusResolver(private val file: ExtractedData?, private val state: ExtractedData?) {
        /**
         * Both presence checks come first, so the later checks only see codes present in both
         * maps. A SHA mismatch gives DIFF even if profile or region also differ. When the SHA
         * matches but both profile and region differ, the result is EQUAL_DIFF_PROFILE.
         */
        fun resolve(code: String): ExtractComparisonStatusResult =
            if (!inDatabase() && inFile()) ExtractComparisonStatusResult(code, ComparisonStatus.ONLY_IN_EXTRACT)
            else if (inDatabase() && !inFile()) ExtractComparisonStatusResult(code, ComparisonStatus.NOT_IN_EXTRACT)
            else if (areDifferent()) ExtractComparisonStatusResult(code, ComparisonStatus.DIFF)
            else if (equalsButDifferentProfile()) ExtractComparisonStatusResult(code, ComparisonStatus.EQUAL_DIFF_PROFILE)
            else if (equalsButDifferentRegion()) ExtractComparisonStatusResult(code, ComparisonStatus.EQUAL_DIFF_REGION)
            else ExtractComparisonStatusResult(code, ComparisonStatus.EQUAL)

        private fun inFile() = file != null

        private fun inDatabase() = state != null

        private fun equalsButDifferentProfile() =
            state != null && state.isShaEqual(file) && !state.isProfileEqual(file)

        private fun equalsButDifferentRegion() =
            state != null && state.isShaEqual(file) && !state.isRegionEqual(file)

        private fun areDifferent() = state != null && !state.isShaEqual(file)
    }
}
