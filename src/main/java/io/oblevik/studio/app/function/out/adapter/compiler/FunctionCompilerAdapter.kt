/*
 * Checks a function body for compile errors and warnings without running it. handle first refuses
 * a type turned off in the settings, then wraps the body in a generated declaration for its
 * language, compiles or parses that source, and shifts each reported line back by the number of
 * header lines the wrapper put before the body. The shifted lines are then clamped to the body's
 * extent. The Jython runtime is started once, lazily, on the first Python body.
 */
package io.oblevik.studio.app.function.out.adapter.compiler

import io.oblevik.studio.app.dictionary.DictionaryAppConfiguration
import io.oblevik.studio.app.exception.PythonRuntimeNotAvailableStudioException
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.function.dto.ValidateFunctionResult
import io.oblevik.studio.app.function.dto.ValidateFunctionResult.Message
import io.oblevik.studio.app.function.dto.ValidateFunctionResult.MessageType
import io.oblevik.studio.app.function.out.port.ValidateFunctionEvent
import io.oblevik.studio.app.function.out.port.ValidateFunctionPort
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ContextArgument
import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType
import groovy.lang.GroovyClassLoader
import org.codehaus.groovy.control.CompilationUnit
import org.codehaus.groovy.control.CompilerConfiguration
import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.codehaus.groovy.control.Phases
import org.codehaus.groovy.control.messages.ExceptionMessage
import org.codehaus.groovy.control.messages.SimpleMessage
import org.codehaus.groovy.control.messages.SyntaxErrorMessage
import org.codehaus.groovy.control.messages.WarningMessage
import org.mozilla.javascript.CompilerEnvirons
import org.mozilla.javascript.Context
import org.mozilla.javascript.ErrorReporter
import org.mozilla.javascript.EvaluatorException
import org.mozilla.javascript.Parser
import org.python.core.CompileMode
import org.python.core.CompilerFlags
import org.python.core.Py
import org.python.core.PyException
import org.python.core.PySystemState
import org.springframework.stereotype.Component
import java.util.Properties

/**
 * Compiles a function body in the language its type names, never running it: GROOVY with the
 * Groovy compiler, RHINO (JavaScript) with Rhino's parser, PYTHON with Jython's compiler. The body
 * is compiled as the body of a function taking the declared arguments (in Groovy a static method,
 * where a name that is neither an argument nor a local variable is an error; class-typed arguments
 * are typed with their class, the context argument being left untyped as the engine supplies it).
 * Each message carries the line of the body it is about, 0 for the declaration. The types the
 * settings turn off are refused: PYTHON with [PythonRuntimeNotAvailableStudioException], the
 * others with [UnsupportedFunctionTypeStudioException].
 */
@Component
class FunctionCompilerAdapter(
    supportedFunctionProperties: DictionaryAppConfiguration.SupportedFunctionProperties,
) : ValidateFunctionPort {

    private val supportedTypes = SupportedFunctionTypeFacade(supportedFunctionProperties)

    override fun handle(event: ValidateFunctionEvent): ValidateFunctionResult {
        // A type absent from the map counts as turned off, the same as one mapped to false.
        if (supportedTypes.supportedTypes()[event.type] != true) {
            throw if (event.type == FunctionType.PYTHON) {
                PythonRuntimeNotAvailableStudioException(IllegalStateException("Python functions are turned off (oblevik.support.python)"))
            } else {
                UnsupportedFunctionTypeStudioException(event.type.name)
            }
        }
        val lines = event.body.lines().indexOfLast { it.isNotBlank() } + 1
        val messages = when (event.type) {
            FunctionType.GROOVY -> groovy(event.body, event.arguments)
            FunctionType.RHINO -> rhino(event.body, event.arguments)
            FunctionType.PYTHON -> python(event.body, event.arguments)
        }
        // A header line is reported as 0; an error past the body (an unclosed block) on its last line
        // with content.
        return ValidateFunctionResult(messages.map { it.copy(lineNumber = it.lineNumber.coerceIn(0, lines)) })
    }

    private fun groovy(body: String, arguments: List<Argument>): List<Message> {
        // Each argument becomes "type name", for example "Long count, def ctx", joined with
        // commas.
        val parameters = arguments.joinToString { "${groovyType(it)} ${it.code.code}" }
        val source = "class $GROOVY_CLASS {\nstatic Object $NAME($parameters) {\n$body\n}\n}\n"
        val configuration = CompilerConfiguration().apply { disabledGlobalASTTransformations = setOf(GRAB_TRANSFORMATION) }
        val loader = javaClass.classLoader
        // Classes the body uses resolve through a plain GroovyClassLoader, while transforms are
        // loaded through GroovyTransformLoader.
        val unit = CompilationUnit(configuration, null, GroovyClassLoader(loader), GroovyTransformLoader(loader))
        unit.addSource("$GROOVY_CLASS.groovy", source)
        val messages = mutableListOf<Message>()
        try {
            // Compiling up to class generation runs semantic analysis as well as parsing, so
            // unknown names and types are reported, yet no class is loaded or run.
            unit.compile(Phases.CLASS_GENERATION)
        } catch (e: MultipleCompilationErrorsException) {
            e.errorCollector.errors.forEach { error ->
                messages += when (error) {
                    is SyntaxErrorMessage -> Message(MessageType.ERROR, error.cause.originalMessage.trim(), error.cause.line - GROOVY_HEADER_LINES)
                    is ExceptionMessage -> Message(MessageType.ERROR, error.cause.message.orEmpty(), 0)
                    is SimpleMessage -> Message(MessageType.ERROR, error.message, 0)
                    else -> Message(MessageType.ERROR, error.toString(), 0)
                }
            }
        }
        unit.errorCollector.warnings.orEmpty().filterIsInstance<WarningMessage>().forEach {
            messages += Message(MessageType.WARN, it.message, (it.context?.startLine ?: GROOVY_HEADER_LINES) - GROOVY_HEADER_LINES)
        }
        return messages
    }

    /**
     * INTEGER is typed Long and NUMBER BigDecimal; an external class, or a specified class that is
     * missing or is the context class, stays def so that it need not resolve while compiling.
     */
    private fun groovyType(argument: Argument): String = when (argument.type.type) {
        FunctionDataType.STRING -> "String"
        FunctionDataType.INTEGER -> "Long"
        FunctionDataType.NUMBER -> "BigDecimal"
        FunctionDataType.BOOLEAN -> "Boolean"
        FunctionDataType.DATE, FunctionDataType.DATETIME -> "java.util.Date"
        FunctionDataType.LOCAL_DATE -> "java.time.LocalDate"
        FunctionDataType.LOCAL_DATETIME -> "java.time.LocalDateTime"
        FunctionDataType.SPECIFIED_CLASS -> argument.argumentClass?.specifiedClassCanonicalName
            ?.takeUnless { ContextArgument.isContextClass(it) } ?: "def"
        FunctionDataType.EXTERNAL_CLASS -> "def"
    }

    private fun rhino(body: String, arguments: List<Argument>): List<Message> {
        val source = "function $NAME(${arguments.joinToString { it.code.code }}) {\n$body\n}\n"
        val messages = mutableListOf<Message>()
        val reporter = object : ErrorReporter {
            override fun warning(message: String, sourceName: String?, line: Int, lineSource: String?, lineOffset: Int) {
                messages += Message(MessageType.WARN, message, line - RHINO_HEADER_LINES)
            }

            override fun error(message: String, sourceName: String?, line: Int, lineSource: String?, lineOffset: Int) {
                messages += Message(MessageType.ERROR, message, line - RHINO_HEADER_LINES)
            }

            // Returns the exception instead of throwing it; the catch below receives it with its
            // line still counted from the generated source.
            override fun runtimeError(message: String, sourceName: String?, line: Int, lineSource: String?, lineOffset: Int) =
                EvaluatorException(message, sourceName, line, lineSource, lineOffset)
        }
        // Context.enter binds a context to this thread; the finally exits on every path, a failed
        // parse included, so enter and exit stay paired.
        val context = Context.enter()
        try {
            val environment = CompilerEnvirons().apply { initFromContext(context); errorReporter = reporter }
            Parser(environment, reporter).parse(source, NAME, 1)
        } catch (e: EvaluatorException) {
            // Thrown after the reporter has had every syntax error; only a stop of its own is new.
            if (messages.none { it.type == MessageType.ERROR }) messages += Message(MessageType.ERROR, e.details(), e.lineNumber() - RHINO_HEADER_LINES)
        } finally {
            Context.exit()
        }
        return messages
    }

    private fun python(body: String, arguments: List<Argument>): List<Message> {
        // A body with any tab-indented line is indented with a tab, otherwise four spaces, so the
        // added indent matches the body's own style.
        val indent = if (body.lines().any { it.startsWith("\t") }) "\t" else "    "
        val source = "def $NAME(${arguments.joinToString { it.code.code }}):\n" +
            body.lines().joinToString("\n") { indent + it } + "\n${indent}pass\n"
        initializePython()
        return try {
            Py.compile_flags(source, NAME, CompileMode.exec, CompilerFlags())
            emptyList()
        } catch (e: PyException) {
            // Only a SyntaxError becomes a message; any other Python exception propagates to the
            // caller.
            if (!e.match(Py.SyntaxError)) throw e
            val line = e.value.__findattr__("lineno")?.asInt() ?: PYTHON_HEADER_LINES
            listOf(Message(MessageType.ERROR, e.value.__findattr__("msg")?.toString() ?: e.toString(), line - PYTHON_HEADER_LINES))
        }
    }

    /**
     * Reading the lazy property runs its initializer on the first call only.
     */
    private fun initializePython() = pythonRuntime

    /** Jython's system state, set up on the first Python function (without site packages or a cache). */
    private val pythonRuntime: Unit by lazy {
        // A throwing initializer leaves the lazy without a value, so the next Python body tries
        // again and fails the same way, wrapped.
        try {
            val properties = Properties().apply {
                setProperty("python.import.site", "false")
                setProperty("python.cachedir.skip", "true")
            }
            PySystemState.initialize(System.getProperties(), properties, emptyArray())
        } catch (e: Throwable) {
            throw PythonRuntimeNotAvailableStudioException(e)
        }
    }

    /**
     * Loads the AST transformations a body names, but the one that would run the body's code while
     * compiling (@ASTTest); fetching libraries (@Grab) is turned off in the configuration.
     */
    private class GroovyTransformLoader(parent: ClassLoader) : GroovyClassLoader(parent) {
        override fun loadClass(name: String, lookupScriptFiles: Boolean, preferClassOverScript: Boolean, resolve: Boolean): Class<*> {
            // Refusing this one name makes the @ASTTest transform unloadable; every other class
            // loads as usual.
            if (name == AST_TEST_TRANSFORMATION) throw ClassNotFoundException(name)
            return super.loadClass(name, lookupScriptFiles, preferClassOverScript, resolve)
        }
    }

    private companion object {
        const val GROOVY_CLASS = "Function"
        const val NAME = "evaluate"
        /**
         * Each header count has to equal the lines its template puts before the body: two for
         * Groovy, one for Rhino and Python.
         */
        const val GROOVY_HEADER_LINES = 2
        const val RHINO_HEADER_LINES = 1
        const val PYTHON_HEADER_LINES = 1
        const val AST_TEST_TRANSFORMATION = "org.codehaus.groovy.transform.ASTTestTransformation"
        const val GRAB_TRANSFORMATION = "groovy.grape.GrabAnnotationTransformation"
    }
}
