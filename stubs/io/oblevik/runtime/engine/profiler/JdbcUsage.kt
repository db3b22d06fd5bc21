// Stand-in for the rule engine's JDBC usage profiler (the maker's runtime library, not served): the stand-in engine's own, timing the statements its element loads run.
package io.oblevik.runtime.engine.profiler

import java.io.Closeable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.sql.CallableStatement
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.Statement
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.sql.DataSource

/**
 * How often, and how long, each SQL statement ran while the engine read elements from its source
 * ([recording]), since the last [clear]. The statements are seen through the data source that
 * [track] returns; statements run outside a recording pass through it untimed.
 */
class JdbcUsage {

    /** [uid] numbers the statements in the order they first ran; times in nanoseconds. */
    data class Entry(val uid: Int, val sql: String, val count: Long, val totalNanos: Long) {
        val totalMillis: Long get() = totalNanos / NANOS_PER_MILLI
        val avgMillis: Double get() = if (count == 0L) 0.0 else totalNanos.toDouble() / count / NANOS_PER_MILLI
    }

    private val recordingThread = ThreadLocal<Boolean>()
    private val uids = AtomicInteger()
    private val entries = ConcurrentHashMap<String, Entry>()

    /** Runs [block] with the statements it runs on this thread timed. */
    fun <T> recording(block: () -> T): T {
        if (recordingThread.get() == true) return block()
        recordingThread.set(true)
        try {
            return block()
        } finally {
            recordingThread.remove()
        }
    }

    fun record(sql: String, nanos: Long) {
        entries.compute(sql) { _, old ->
            old?.copy(count = old.count + 1, totalNanos = old.totalNanos + nanos) ?: Entry(uids.incrementAndGet(), sql, 1, nanos)
        }
    }

    fun entries(): List<Entry> = entries.values.sortedBy { it.uid }

    fun clear() = entries.clear()

    /** [dataSource] with the statements of recordings timed; closing it closes [dataSource]. */
    fun track(dataSource: DataSource): DataSource {
        val interfaces = listOfNotNull(DataSource::class.java, Closeable::class.java.takeIf { dataSource is AutoCloseable })
        return proxy(dataSource, interfaces) { method, args ->
            val result = method.invoke(dataSource, *args)
            if (method.name == "getConnection") connection(result as Connection) else result
        }
    }

    private fun connection(connection: Connection): Connection = proxy(connection, listOf(Connection::class.java)) { method, args ->
        val result = method.invoke(connection, *args)
        val sql = args.firstOrNull() as? String
        when {
            recordingThread.get() != true -> result
            result is CallableStatement && sql != null -> statement(result, CallableStatement::class.java, sql)
            result is PreparedStatement && sql != null -> statement(result, PreparedStatement::class.java, sql)
            result is Statement && method.name == "createStatement" -> statement(result, Statement::class.java, null)
            else -> result
        }
    }

    private fun <S : Statement> statement(statement: S, type: Class<S>, prepared: String?): S = proxy(statement, listOf(type)) { method, args ->
        if (!method.name.startsWith("execute")) return@proxy method.invoke(statement, *args)
        val sql = prepared ?: args.firstOrNull() as? String
        val start = System.nanoTime()
        try {
            method.invoke(statement, *args)
        } finally {
            if (sql != null) record(sql, System.nanoTime() - start)
        }
    }

    /** A proxy of [target] calling [call] but for equals and hashCode, which are the proxy's own. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> proxy(target: Any, interfaces: List<Class<*>>, call: (Method, Array<out Any?>) -> Any?): T {
        val handler = InvocationHandler { proxy, method, args ->
            when (method.name) {
                "equals" -> if (method.parameterCount == 1) proxy === args[0] else call(method, args.orEmpty())
                "hashCode" -> if (method.parameterCount == 0) System.identityHashCode(proxy) else call(method, args.orEmpty())
                else -> try {
                    call(method, args ?: arrayOf())
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        }
        return Proxy.newProxyInstance(target.javaClass.classLoader ?: javaClass.classLoader, interfaces.toTypedArray(), handler) as T
    }

    private companion object {
        const val NANOS_PER_MILLI = 1_000_000L
    }
}
