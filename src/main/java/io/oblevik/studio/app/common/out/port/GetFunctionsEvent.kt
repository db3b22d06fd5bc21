/*
 * Request for GetFunctionsPort, carrying an optional profile code to query by.
 */
package io.oblevik.studio.app.common.out.port

class GetFunctionsEvent(val profileCode: String?)
