/*
 * Empty command class that carries nothing but its type to the handler.
 */
package io.oblevik.studio.app.profiler.dto

class ClearFlowsStatsCommand
