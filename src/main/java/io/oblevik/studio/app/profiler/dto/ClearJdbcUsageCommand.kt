/*
 * Empty command type with no data, so only its type identifies the request.
 */
package io.oblevik.studio.app.profiler.dto

class ClearJdbcUsageCommand
