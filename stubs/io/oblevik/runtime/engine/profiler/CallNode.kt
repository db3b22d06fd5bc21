// Stand-in for the rule engine's call-stack node (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.profiler

/**
 * One element in a call tree: the calls of the same element from the same caller are one node.
 * Times are in nanoseconds; [selfNanos] leaves out the time of the children. [depth] is 0 at the
 * root.
 */
data class CallNode(
    val elementName: String,
    val elementType: String,
    val totalNanos: Long,
    val selfNanos: Long,
    val invocationCount: Int,
    val depth: Int,
    val children: List<CallNode>,
) {
    val avgTotalNanos: Long get() = if (invocationCount == 0) 0 else totalNanos / invocationCount
    val avgSelfNanos: Long get() = if (invocationCount == 0) 0 else selfNanos / invocationCount
}
