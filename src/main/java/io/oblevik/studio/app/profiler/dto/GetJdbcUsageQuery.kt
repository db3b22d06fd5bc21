/*
 * A request type with no fields, so it passes no arguments along with it.
 */
package io.oblevik.studio.app.profiler.dto

class GetJdbcUsageQuery
