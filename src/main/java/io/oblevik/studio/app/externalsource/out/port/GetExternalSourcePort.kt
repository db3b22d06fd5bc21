/*
 * Outbound port that turns a GetExternalSourceEvent into the matching ExternalSource domain
 * object.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.domain.decisiontables.ExternalSource

interface GetExternalSourcePort {

    fun handle(event: GetExternalSourceEvent): ExternalSource

}
