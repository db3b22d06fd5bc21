/*
 * Carries no data and only signals an outbound request for all config params.
 */
package io.oblevik.studio.app.configparam.out.port

class GetAllConfigParamsEvent
