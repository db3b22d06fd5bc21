/*
 * Fieldless event passed to the outbound port to fetch grants.
 */
package io.oblevik.studio.app.grant.out.port

class GetAllGrantsEvent
