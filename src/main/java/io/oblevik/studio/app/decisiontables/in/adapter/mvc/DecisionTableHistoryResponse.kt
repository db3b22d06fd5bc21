/*
 * Builds the REST response for one decision table history entry from its result object. The
 * companion from(result) copies each field, maps the status to the local Status enum by name,
 * splits the optional region-and-version string into a RegionResponse, and converts both operation
 * states through the nullable from(state) overload.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.decisiontables.dto.DecisionTableHistoryStateResult
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryResult
import io.oblevik.studio.domain.commons.Operation
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class DecisionTableHistoryResponse(
    val id: Int,
    val author: String,
    val status: Status,
    @field:Schema(
        implementation = String::class,
        example = "2023-03-28T11:55:02.941"
    )
    val date: LocalDateTime,
    val operation: Operation,
    val message: String,
    val digest: String,
    val region: RegionResponse?,
    val actual: Boolean,
    val beforeOperationState: DecisionTableHistoryStateResponse?,
    val afterOperationState: DecisionTableHistoryStateResponse?,
    val profileCode: String? = null
) {
    data class RegionResponse(
        val code: String,
        val version: String
    ) {
        /**
         * Splits on the last slash, so "EU/west/3" gives code "EU/west" and version "3"; with no
         * slash, both code and version get the whole string.
         */
        constructor(regionAndVersionNumber: String) : this(
            code = regionAndVersionNumber.substringBeforeLast(SPLIT_DELIMITER),
            version = regionAndVersionNumber.substringAfterLast(SPLIT_DELIMITER)
        )

        companion object {
            private const val SPLIT_DELIMITER = "/"
        }
    }

    enum class Status {
        OPEN, REJECTED, PUBLISHED
    }

    companion object {
        fun from(result: GetDecisionTableHistoryResult) =
            DecisionTableHistoryResponse(
                id = result.id,
                author = result.author,
                status = Status.valueOf(result.status.name),
                date = result.date,
                operation = result.operation,
                message = result.message,
                digest = result.digest,
                region = result.regionAndVersionNumber?.let { RegionResponse(it) },
                actual = result.actual,
                beforeOperationState = from(result.beforeOperationState),
                afterOperationState = from(result.afterOperationState),
                profileCode = result.profileCode
            )

        /**
         * A null state maps to null instead of an empty response.
         */
        fun from(state: DecisionTableHistoryStateResult?): DecisionTableHistoryStateResponse? = state?.let {
            DecisionTableHistoryStateResponse(
                code = it.code,
                regionCode = it.regionCode,
                versionNumber = it.versionNumber,
                uid = it.uid
            )
        }
    }
}
