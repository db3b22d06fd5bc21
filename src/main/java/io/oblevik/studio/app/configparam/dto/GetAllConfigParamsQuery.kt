/*
 * Field-less query the controller builds on each GET to request the parameter list.
 */
package io.oblevik.studio.app.configparam.dto

class GetAllConfigParamsQuery
