// Stand-in for the rule engine's call-stack recorder (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.profiler

/**
 * Builds the call tree of one evaluation on one thread: [call] times a block as a call of an
 * element made by the call around it.
 */
class CallRecorder {
    private class Frame(val name: String, val type: String, val depth: Int) {
        var totalNanos = 0L
        var count = 0
        val children = LinkedHashMap<Pair<String, String>, Frame>()

        fun toNode(): CallNode {
            val nodes = children.values.map { it.toNode() }
            return CallNode(name, type, totalNanos, (totalNanos - nodes.sumOf { it.totalNanos }).coerceAtLeast(0), count, depth, nodes)
        }
    }

    private val root = Frame("", "", -1)
    private val stack = ArrayDeque<Frame>().apply { addLast(root) }

    fun <T> call(name: String, type: String, block: () -> T): T {
        val parent = stack.last()
        val frame = parent.children.getOrPut(name to type) { Frame(name, type, parent.depth + 1) }
        stack.addLast(frame)
        val start = System.nanoTime()
        try {
            return block()
        } finally {
            frame.totalNanos += System.nanoTime() - start
            frame.count++
            stack.removeLast()
        }
    }

    /** The tree of the first element called at the top, or null before any call. */
    fun tree(): CallNode? = root.children.values.firstOrNull()?.toNode()
}
