/*
 * Spring configuration that assembles the bookmark facade from the injected outbound ports and the
 * security provider. Each use case receives only the port it works with, and the create use case
 * is the only one that also gets the security provider. Because proxyBeanMethods is off, bean
 * methods are not proxied, so calling one from another would build a new object instead of
 * returning the container's instance.
 */
package io.oblevik.studio.app.bookmark

import io.oblevik.studio.app.bookmark.out.port.CreateBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.DeleteBookmarkPort
import io.oblevik.studio.app.bookmark.out.port.GetBookmarkListPort
import io.oblevik.studio.app.bookmark.usecases.BookmarkFacade
import io.oblevik.studio.app.bookmark.usecases.CreateBookmarkUseCase
import io.oblevik.studio.app.bookmark.usecases.DefaultBookmarkFacade
import io.oblevik.studio.app.bookmark.usecases.DeleteBookmarkUseCase
import io.oblevik.studio.app.bookmark.usecases.GetBookmarkListUseCase
import io.oblevik.studio.app.security.SecurityProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class BookmarkAppConfiguration(
    private val getBookmarkListPort: GetBookmarkListPort,
    private val createBookmarkPort: CreateBookmarkPort,
    private val deleteBookmarkPort: DeleteBookmarkPort,
    private val securityProvider: SecurityProvider,
) {

    /**
     * The three use cases are created inside this method rather than declared as beans, so the
     * container exposes only the facade.
     */
    @Bean
    internal fun bookmarkFacade(): BookmarkFacade = DefaultBookmarkFacade(
        getBookmarkListUseCase = GetBookmarkListUseCase(getBookmarkListPort),
        deleteBookmarkUseCase = DeleteBookmarkUseCase(deleteBookmarkPort),
        createBookmarkUseCase = CreateBookmarkUseCase(createBookmarkPort, securityProvider)
    )
}
