package io.oblevik.studio.app.function.out.adapter

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import io.oblevik.studio.app.tag.out.GetTagListEvent
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import io.oblevik.studio.app.tag.out.port.GetTagListPort
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag
import io.oblevik.studio.domain.tag.Tag
import io.oblevik.studio.domain.tag.TagWithDetails
import org.springframework.boot.autoconfigure.AutoConfiguration
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.jdbc.core.simple.JdbcClient
import java.util.Locale

/**
 * Beans the functions need from packages whose own ones have not landed yet: the tag list (read
 * from the tag table; the function import checks tag names against it) and the ports of the
 * dictionary configuration, which holds the oblevik.support settings the function types follow
 * (no profiles, context types, regions or util-function suggestions yet; the tag names). As an
 * auto-configuration it is read after the application's own beans, and each bean stands back as
 * soon as the owning package provides its own; delete this file (and its line in META-INF/spring)
 * when the tag, profile, context, region and suggestion adapters are in the build.
 */
@AutoConfiguration
class PendingFunctionPortsAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(GetTagListPort::class)
    fun pendingGetTagListPort(jdbcClient: JdbcClient): GetTagListPort = object : GetTagListPort {
        override fun handle(event: GetTagListEvent): List<TagWithDetails> =
            jdbcClient.sql("SELECT name, description, access_control FROM tag ORDER BY name")
                .query { rs, _ -> TagWithDetails(Tag(rs.getString(1), rs.getString(2), rs.getBoolean(3)), null) }
                .list()
    }

    @Bean
    @ConditionalOnMissingBean(GetAvailableTagsPort::class)
    fun pendingGetAvailableTagsPort(jdbcClient: JdbcClient): GetAvailableTagsPort = object : GetAvailableTagsPort {
        override fun handle(): Set<String> = jdbcClient.sql("SELECT name FROM tag").query(String::class.java).set()
    }

    @Bean
    @ConditionalOnMissingBean(GetProfilesPort::class)
    fun pendingGetProfilesPort(): GetProfilesPort = object : GetProfilesPort {
        override fun handle(): List<ProfileWithDefaultTag> = emptyList()
    }

    @Bean
    @ConditionalOnMissingBean(GetContextTypeListPort::class)
    fun pendingGetContextTypeListPort(): GetContextTypeListPort = object : GetContextTypeListPort {
        override fun handle(event: GetContextTypeListEvent): List<ContextType> = emptyList()
    }

    @Bean
    @ConditionalOnMissingBean(GetRegionListPort::class)
    fun pendingGetRegionListPort(): GetRegionListPort = GetRegionListPort { emptyList() }

    @Bean
    @ConditionalOnMissingBean(GetUtilSuggestionPort::class)
    fun pendingGetUtilSuggestionPort(): GetUtilSuggestionPort = object : GetUtilSuggestionPort {
        override fun handle(locale: Locale): Set<UtilFunctionSuggestion> = emptySet()
    }
}
