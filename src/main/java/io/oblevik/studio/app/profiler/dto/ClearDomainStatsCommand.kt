/*
 * Fieldless command type: there are no parameters, only the request itself.
 */
package io.oblevik.studio.app.profiler.dto

class ClearDomainStatsCommand
