/*
 * An empty marker class taken by GetDomainStatsPort.handle, carrying no query data.
 */
package io.oblevik.studio.app.profiler.out.port

class GetDomainStatsEvent
