/*
 * Checks FunctionCompilerAdapter directly, without the web layer. Each test builds a
 * ValidateFunctionEvent, through compile or by hand, and reads back either the list of messages or
 * the exception thrown. The shared compiler has both runtime flags on. The last test builds its
 * own compiler with both flags off, to show which types those flags govern.
 */
package io.oblevik.studio.app.function

import io.oblevik.studio.app.dictionary.DictionaryAppConfiguration.SupportedFunctionProperties
import io.oblevik.studio.app.exception.PythonRuntimeNotAvailableStudioException
import io.oblevik.studio.app.exception.UnsupportedFunctionTypeStudioException
import io.oblevik.studio.app.function.dto.ValidateFunctionResult.Message
import io.oblevik.studio.app.function.dto.ValidateFunctionResult.MessageType
import io.oblevik.studio.app.function.out.adapter.compiler.FunctionCompilerAdapter
import io.oblevik.studio.app.function.out.port.ValidateFunctionEvent
import io.oblevik.studio.domain.function.vo.Argument
import io.oblevik.studio.domain.function.vo.ArgumentClass
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.function.vo.Code
import io.oblevik.studio.domain.function.vo.FunctionDataType
import io.oblevik.studio.domain.function.vo.FunctionType
import org.assertj.core.api.Assertions.assertThat
import org.assertj.core.api.Assertions.assertThatThrownBy
import org.junit.jupiter.api.Test

/**
 * The compiler behind the validation job: what a body may use, where its errors are reported, and
 * the types the settings turn off.
 */
class FunctionCompilerTest {
    /**
     * Both flags are on, so RHINO and PYTHON bodies reach their compilers instead of being refused
     * as in the last test.
     */
    private val compiler = FunctionCompilerAdapter(SupportedFunctionProperties(rhino = true, python = true))

    /**
     * A null className gives an argument without an ArgumentClass, as plain data types such as
     * INTEGER need. SPECIFIED_CLASS arguments pass the class name to resolve.
     */
    private fun argument(code: String, type: FunctionDataType, className: String? = null) =
        Argument(Code(code), ArgumentType(type), className?.let(::ArgumentClass))

    /**
     * The type defaults to GROOVY, so most calls pass only a body and arguments. Only the messages
     * of the result are kept.
     */
    private fun compile(body: String, vararg arguments: Argument, type: FunctionType = FunctionType.GROOVY): List<Message> =
        compiler.handle(ValidateFunctionEvent(body, arguments.toList(), type, null)).messages

    @Test
    fun `a Groovy body uses only its arguments and its own variables`() {
        val x = argument("x", FunctionDataType.INTEGER)
        val ctx = argument("ctx", FunctionDataType.SPECIFIED_CLASS, "org.smartparam.engine.core.context.ParamContext")
        assertThat(compile("def y = x * 2\nreturn ctx.get(y)", x, ctx)).isEmpty()
        // z is neither an argument nor declared, so it is the one error. Lines count from 1 and
        // the blank second line still counts, which gives 3.
        assertThat(compile("def y = x * 2\n\nreturn z", x).single())
            .extracting({ it.type }, { it.lineNumber }).containsExactly(MessageType.ERROR, 3)
        assertThat(compile("return d.plusDays(1)", argument("d", FunctionDataType.SPECIFIED_CLASS, "java.time.LocalDate"))).isEmpty()
        assertThat(compile("return d", argument("d", FunctionDataType.SPECIFIED_CLASS, "no.such.Type")).single())
            .extracting({ it.lineNumber }, { it.message }).containsExactly(0, "unable to resolve class no.such.Type")
    }

    @Test
    fun `an error past the end of the body is reported on its last line`() {
        assertThat(compile("if (x) {\n  return 1", argument("x", FunctionDataType.BOOLEAN)).map { it.lineNumber }).containsOnly(2)
        assertThat(compile("function inner() {\n  return 1;", type = FunctionType.RHINO).map { it.lineNumber }).containsOnly(2)
    }

    @Test
    fun `a Groovy body cannot run code while it compiles`() {
        val messages = compile("@groovy.transform.ASTTest(value = { System.setProperty('function.ran', 'yes') })\ndef y = 1\nreturn y")
        // The ASTTest closure would run during compilation. Here the annotation yields errors
        // only, and no message starts with the Groovy compiler's package name.
        assertThat(messages).isNotEmpty().allMatch { it.type == MessageType.ERROR }.noneMatch { it.message.startsWith("org.codehaus") }
        // The property is still unset, so the closure never ran. This holds only while nothing
        // else in the JVM sets that property.
        assertThat(System.getProperty("function.ran")).isNull()
    }

    @Test
    fun `the types the settings turn off are refused`() {
        val off = FunctionCompilerAdapter(SupportedFunctionProperties(rhino = false, python = false))
        // With Python off, the request is refused with its own exception, distinct from the
        // general one RHINO gets.
        assertThatThrownBy { off.handle(ValidateFunctionEvent("return 1", emptyList(), FunctionType.PYTHON, null)) }
            .isInstanceOf(PythonRuntimeNotAvailableStudioException::class.java)
        assertThatThrownBy { off.handle(ValidateFunctionEvent("return 1;", emptyList(), FunctionType.RHINO, null)) }
            .isInstanceOf(UnsupportedFunctionTypeStudioException::class.java)
        // Groovy is tied to neither flag and still compiles with no messages.
        assertThat(off.handle(ValidateFunctionEvent("return 1", emptyList(), FunctionType.GROOVY, null)).messages).isEmpty()
    }
}
