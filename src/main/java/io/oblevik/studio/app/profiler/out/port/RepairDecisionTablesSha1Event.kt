/*
 * A marker class with no fields, passed to RepairDecisionTablesSha1Port.handle.
 */
package io.oblevik.studio.app.profiler.out.port

class RepairDecisionTablesSha1Event
