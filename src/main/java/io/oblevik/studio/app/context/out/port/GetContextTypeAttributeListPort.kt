/*
 * Outbound port that returns context type attributes for a profile code that may be null.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextTypeAttribute

interface GetContextTypeAttributeListPort {
    fun handle(event: GetContextAttributeListEvent): List<ContextTypeAttribute>
}
