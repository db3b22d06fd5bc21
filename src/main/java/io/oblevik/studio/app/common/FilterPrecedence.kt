/*
 * Order values offset from Spring's highest precedence; lower numbers take priority, so security
 * configuration precedes request logging.
 */
package io.oblevik.studio.app.common

import org.springframework.core.Ordered

object FilterPrecedence {
    private const val BASE = Ordered.HIGHEST_PRECEDENCE

    const val SECURITY_CONFIGURATION = BASE + 101

    const val TEST_SECURITY_CONFIGURATION = BASE + 110

    const val REQUEST_LOGGING_FILTER = BASE + 150
}
