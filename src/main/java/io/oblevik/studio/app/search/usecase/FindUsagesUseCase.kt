/*
 * Answers a find-usages query through the external search port: the query is converted, searched,
 * and only the searchResult of what the port returns is carried into the returned result.
 */
package io.oblevik.studio.app.search.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.app.search.`in`.port.FindUsagesResult
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery

internal class FindUsagesUseCase(
    private val searchExternalPort: SearchExternalPort
) : UseCase<FindUsagesQuery, FindUsagesResult> {

    override fun handle(input: FindUsagesQuery): FindUsagesResult {
        val query = SearchExternalQuery.from(input)
        return query.let(searchExternalPort::search).let { FindUsagesResult(it.searchResult) }
    }
}
