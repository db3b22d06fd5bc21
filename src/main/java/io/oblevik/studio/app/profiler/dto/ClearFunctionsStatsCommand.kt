/*
 * Command with no properties, so every instance is interchangeable with any other.
 */
package io.oblevik.studio.app.profiler.dto

class ClearFunctionsStatsCommand
