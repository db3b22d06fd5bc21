/*
 * Command class with no state, whose type alone carries the request.
 */
package io.oblevik.studio.app.profiler.dto

class ClearPreparedDecisionTablesCacheCommand
