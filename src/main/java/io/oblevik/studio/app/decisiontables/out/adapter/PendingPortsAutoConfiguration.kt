package io.oblevik.studio.app.decisiontables.out.adapter

import io.oblevik.studio.app.bookmark.dto.BookmarkResult
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkEvent
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListEvent
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.dictionary.InfoFacade
import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult
import io.oblevik.studio.app.dictionary.dto.UserDefinedTypeResult
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.domain.dictionary.Sorting
import io.oblevik.studio.domain.dictionary.SortingLang
import io.oblevik.studio.domain.dictionary.Type
import org.springframework.boot.autoconfigure.AutoConfiguration
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean

/**
 * Beans the decision tables need from packages whose own ones have not landed yet: the dictionary
 * facade (decision-table dictionaries only, read from the decision-table store) and the bookmark
 * ports (no bookmarks yet). As an auto-configuration it is read after the application's own beans,
 * and each bean stands back as soon as the owning package provides its own; delete this file (and
 * its line in META-INF/spring) when the dictionary and bookmark packages are in the build.
 */
@AutoConfiguration
class PendingPortsAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(InfoFacade::class)
    fun pendingInfoFacade(getUserDefinedTypePort: GetUserDefinedTypePort): InfoFacade = object : InfoFacade {
        override fun getDecisionTableDictionaries(query: GetDecisionTableDictionariesQuery) =
            DecisionTableDictionariesResult(
                Type.ALL, Type.MATCHERS, Sorting.ALL, SortingLang.ALL,
                getUserDefinedTypePort.handle().userDefinedTypes.map { UserDefinedTypeResult(it.code, it.values) },
            )

        override fun getDictionaries(query: GetDictionaryQuery): GetDictionariesResult =
            throw UnsupportedOperationException("The dictionaries are not in the build yet")

        override fun getLicenseInfo(query: GetLicenseInfoQuery): GetLicenseInfoResult =
            throw UnsupportedOperationException("The dictionaries are not in the build yet")
    }

    @Bean
    @ConditionalOnMissingBean(GetBookmarkListPort::class)
    fun pendingGetBookmarkListPort(): GetBookmarkListPort = object : GetBookmarkListPort {
        override fun handle(event: GetBookmarkListEvent): List<BookmarkResult> = emptyList()
    }

    @Bean
    @ConditionalOnMissingBean(DeleteBookmarkPort::class)
    fun pendingDeleteBookmarkPort(): DeleteBookmarkPort = object : DeleteBookmarkPort {
        override fun handle(event: DeleteBookmarkEvent) = Unit
    }
}
