/*
 * Outbound request for a historical external source, identified only by its numeric id.
 */
package io.oblevik.studio.app.externalsource.out.port

data class GetHistoricalExternalSourceEvent(val id: Int)
