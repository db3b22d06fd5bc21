/*
 * Spring configuration that defines the label message source and wraps it in
 * DefaultLabelMessageFactory. The classes and methods are open so Spring can subclass and proxy
 * them.
 */
package io.oblevik.studio.app.common.label

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.support.ReloadableResourceBundleMessageSource

@Configuration
open class LabelMessageConfiguration {
    @Bean
    open fun labelMessageFactory(labelMessageSource: ReloadableResourceBundleMessageSource): LabelMessageFactory =
        DefaultLabelMessageFactory(labelMessageSource)

    @Bean
    open fun labelMessageSource(): ReloadableResourceBundleMessageSource =
        ReloadableResourceBundleMessageSource()
            .also {
                // Files named label_messages, with locale suffixes, are looked up on the
                // classpath.
                it.setBasename("classpath:label_messages")
                // Needed so that non-ASCII characters, such as Polish ones, are read correctly.
                it.setDefaultEncoding(Charsets.UTF_8.name())
            }
}
