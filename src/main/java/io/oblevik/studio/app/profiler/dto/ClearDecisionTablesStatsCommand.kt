/*
 * Empty command with no fields, so its class alone tells handlers what is wanted.
 */
package io.oblevik.studio.app.profiler.dto

class ClearDecisionTablesStatsCommand
