/*
 * Describes a search over a decision table's matrix, built by the companion factory from an MVC
 * request plus separately resolved path and query parameters. Only the query values come from the
 * request object; every other field is passed in by the caller. Paging is optional since pageable
 * may be null, and region, version and profile may also be absent.
 */
package io.oblevik.studio.app.matrix.dto

import io.oblevik.studio.app.matrix.`in`.adapter.mvc.SearchMatrixRequest
import org.springframework.data.domain.Pageable

class SearchMatrixQuery(
    val decisionTableCode: String,
    val queryValues: List<String?>?,
    val profileCode: String?,
    val pageable: Pageable?,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?,
    val onlySessionChanged: Boolean = false,
) {
    companion object {
        /**
         * Copies request.queryValues as is, so a null or partly null list reaches the query
         * unchanged.
         */
        fun from(
            request: SearchMatrixRequest,
            decisionTableCode: String,
            profileCode: String?,
            pageable: Pageable?,
            head: Boolean,
            regionCode: String?,
            versionNumber: String?,
            onlySessionChanged: Boolean,
        ) = SearchMatrixQuery(
            decisionTableCode = decisionTableCode,
            queryValues = request.queryValues,
            profileCode = profileCode,
            pageable = pageable,
            head = head,
            regionCode = regionCode,
            versionNumber = versionNumber,
            onlySessionChanged = onlySessionChanged,
        )
    }
}
