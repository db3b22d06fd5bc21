/*
 * Outbound port that maps a profile code to a list of domain ContextType objects.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.domain.context.ContextType

interface GetContextTypeListPort {

    fun handle(event: GetContextTypeListEvent): List<ContextType>
}
