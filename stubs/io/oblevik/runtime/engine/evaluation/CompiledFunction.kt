// Stand-in for the rule engine's compiled function (the maker's runtime library, not served): the stand-in engine's own, on the Groovy and Rhino packages.
package io.oblevik.runtime.engine.evaluation

import groovy.lang.GroovyClassLoader
import groovy.lang.GroovyCodeSource
import io.oblevik.runtime.engine.definition.FunctionDefinition
import org.codehaus.groovy.control.CompilationFailedException
import org.codehaus.groovy.control.CompilerConfiguration
import org.mozilla.javascript.Context
import org.mozilla.javascript.EvaluatorException
import org.mozilla.javascript.Function
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigDecimal

/**
 * A function body compiled once and called with typed values. GROOVY bodies become a static
 * method taking the declared parameters (typed as their types: Long, BigDecimal, Boolean, String,
 * Date, LocalDate, LocalDateTime); RHINO bodies a JavaScript function of them. PYTHON functions
 * and class-typed parameters (the context argument among them) are not run by this stand-in.
 */
sealed class CompiledFunction(val definition: FunctionDefinition, val implementationId: Int) {

    abstract fun call(arguments: List<Any?>): Any?

    class Groovy(definition: FunctionDefinition, implementationId: Int) : CompiledFunction(definition, implementationId) {
        val className = "Function_$implementationId"
        val fileName = "$className.groovy"

        /** The class compiled: the body as a static method of the parameters. */
        val source: String = definition.parameters.joinToString { "${javaType(it).name} ${it.name}" }
            .let { parameters -> "class $className {\nstatic Object evaluate($parameters) {\n${definition.body}\n}\n}\n" }
        private val method: Method

        init {
            val configuration = CompilerConfiguration().apply { disabledGlobalASTTransformations = setOf(GRAB_TRANSFORMATION) }
            val loader = GroovyClassLoader(javaClass.classLoader, configuration)
            val type = try {
                loader.parseClass(GroovyCodeSource(source, fileName, "/groovy/script"), false)
            } catch (e: CompilationFailedException) {
                throw EvaluationException("Function ${definition.code} does not compile: ${e.message?.trim()}", true, e)
            }
            method = type.getMethod("evaluate", *definition.parameters.map { javaType(it) }.toTypedArray())
        }

        override fun call(arguments: List<Any?>): Any? =
            try {
                method.invoke(null, *arguments.toTypedArray())
            } catch (e: InvocationTargetException) {
                val cause = e.targetException
                throw EvaluationException("Function ${definition.code} failed: ${cause.javaClass.simpleName}: ${cause.message}", cause = cause)
            }
    }

    class Rhino(definition: FunctionDefinition, implementationId: Int) : CompiledFunction(definition, implementationId) {
        val entry = "${definition.code}(${definition.parameters.joinToString { it.name }})"
        private val scope: Scriptable
        private val function: Function

        init {
            definition.parameters.forEach(::javaType)
            val source = "function evaluate(${definition.parameters.joinToString { it.name }}) {\n${definition.body}\n}"
            val context = Context.enter()
            try {
                scope = context.initStandardObjects()
                function = try {
                    context.compileFunction(scope, source, definition.code, 1, null)
                } catch (e: EvaluatorException) {
                    throw EvaluationException("Function ${definition.code} does not compile: ${e.message}", true, e)
                }
            } finally {
                Context.exit()
            }
        }

        override fun call(arguments: List<Any?>): Any? {
            val context = Context.enter()
            try {
                val values = arguments.map { Context.javaToJS(if (it is BigDecimal || it is Long) it.toDouble() else it, scope) }
                return when (val result = function.call(context, scope, scope, values.toTypedArray())) {
                    null, is Undefined -> null
                    is Number -> result
                    else -> Context.jsToJava(result, Any::class.java)
                }
            } catch (e: RhinoException) {
                throw EvaluationException("Function ${definition.code} failed: ${e.details()}", cause = e)
            } finally {
                Context.exit()
            }
        }
    }

    companion object {
        private const val GRAB_TRANSFORMATION = "groovy.grape.GrabAnnotationTransformation"

        fun compile(definition: FunctionDefinition, implementationId: Int): CompiledFunction = when (definition.language) {
            FunctionDefinition.Language.GROOVY -> Groovy(definition, implementationId)
            FunctionDefinition.Language.RHINO -> Rhino(definition, implementationId)
            FunctionDefinition.Language.PYTHON ->
                throw EvaluationException("Function ${definition.code} is not run by this engine: Python functions are not run.", true)
        }

        /** The Java type a parameter's values have. */
        fun javaType(parameter: FunctionDefinition.Parameter): Class<*> {
            if (parameter.className != null || !Values.isSimple(parameter.type)) {
                throw EvaluationException(
                    "Parameter ${parameter.name} is not supplied by this engine: it takes ${parameter.className ?: parameter.type} objects.", true,
                )
            }
            return Values.javaType(parameter.type)
        }
    }
}
