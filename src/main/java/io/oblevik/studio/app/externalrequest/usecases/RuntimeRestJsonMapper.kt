/*
 * Builds a runtime invoker response from a command. Request elements become typed element
 * descriptors, and arguments tied to requested functions become the positional argument list. The
 * remaining arguments become a nested execution context, built in two passes: propertyTree folds
 * dotted codes into a tree of Node objects that share path prefixes, then addProperty turns each
 * root into context properties. Keys ending in an index, like "items[0]", become list entries. An
 * argument counts as a function argument when its code contains "#", and the part before "#" is
 * the function name.
 */
package io.oblevik.studio.app.externalrequest.usecases

import io.oblevik.studio.app.externalrequest.dto.RuntimeRestInvokerCommand
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse.ContextProperty.Companion.complexValue
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse.ContextProperty.Companion.complexValues
import io.oblevik.studio.app.externalrequest.`in`.adapter.mvc.RuntimeRestInvokerResponse.ContextProperty.Companion.simpleValue
import io.oblevik.studio.app.test.`in`.adapter.mvc.ArgumentRequest
import io.oblevik.studio.app.test.`in`.adapter.mvc.ElementRequest
import io.oblevik.studio.domain.commons.ElementType

object RuntimeRestJsonMapper {
    /**
     * Matches a whole key that ends in a bracketed index, such as "items[3]", but not
     * "items[3].name" or "items".
     */
    val ENDED_LIST_NOTATION_PATTERN: Regex = Regex(""".*\[\d+]""")
    private const val DOT = "."
    private const val SIZE = ".\$size"
    const val FUNCTION_ARGUMENT_SEPARATOR = "#"

    fun mapToExecutedJson(input: RuntimeRestInvokerCommand): RuntimeRestInvokerResponse {
        val elements = with(input) {
            requestElements.map { mapToElement(it, profile) }
        }
        val arguments = buildArguments(input)
        // Arguments without "#" go to the context, as do those whose function-name part contains a
        // dot; all others can only reach the argument list.
        val context = buildContext(input.requestArguments.filter { it.isNotFunctionArgument() || it.isNestedFunctionArgument() })

        return RuntimeRestInvokerResponse(
            ctx = context,
            effectiveVersionConfiguration = input.effectiveVersionConfiguration,
            elements = elements,
            arguments = arguments
        )
    }

    private fun mapToElement(it: ElementRequest, profile: String?): RuntimeRestInvokerResponse.Element = with(it) {
        return RuntimeRestInvokerResponse.Element(
            findElementCode(it),
            asCoreType(type),
            findAttributeCode(it),
            profile
        )
    }

    /**
     * For a DOMAIN code such as "Customer{age}" this yields "Customer" and findAttributeCode
     * yields "age"; other types keep the whole code and get a null attribute.
     */
    private fun findElementCode(element: ElementRequest) =
        if (element.type == ElementType.DOMAIN) element.code.substringBeforeLast("{") else element.code

    private fun findAttributeCode(element: ElementRequest) =
        if (element.type == ElementType.DOMAIN) element.code.substringAfter("{").substringBefore("}") else null

    private fun asCoreType(type: ElementType): String {
        return when (type) {
            ElementType.DOMAIN -> "DOMAIN_OBJECT"
            ElementType.FUNCTION -> "FUNCTION"
            ElementType.FLOW -> "FLOW"
            // Used as an expression, this when must stay exhaustive, so a new ElementType needs a
            // mapping here.
            ElementType.DECISION_TABLE -> "PARAMETER"
        }
    }

    /**
     * Keeps only arguments coded "<function>#..." whose function is a requested FUNCTION element,
     * in request order; with element "calc", "calc#a" is kept and "other#a" is dropped.
     */
    private fun buildArguments(input: RuntimeRestInvokerCommand): List<Any> = with(input) {
        val functionNames = requestElements.filter { it.type == ElementType.FUNCTION }
            .map { it.code }

        return requestArguments
            .filter { it.isArgumentOfFunctions(functionNames) }
            .map { prepareValue(it) }
    }

    /**
     * Conversion is keyed on the exact Java class name; a value that does not parse throws
     * NumberFormatException, and any other type passes the string through unchanged.
     */
    fun prepareValue(it: ArgumentRequest) =
        when (it.type) {
            "java.math.BigDecimal" -> it.value.toBigDecimal()
            "java.lang.Integer" -> it.value.toInt()
            else -> it.value
        }

    private fun buildContext(contextProperties: List<ArgumentRequest>): RuntimeRestInvokerResponse.ExecutionContext {
        val ctx = mutableListOf<RuntimeRestInvokerResponse.ContextProperty>()
        propertyTree(contextProperties).forEach { addProperty(it, ctx) }
        return RuntimeRestInvokerResponse.ExecutionContext(ctx)
    }

    /**
     * Blank values and ".$size" entries are dropped, and only the first entry per code is kept.
     * Trace: "a.b.c" then "a.b.d" gives root a, then b, then c; the second entry finds b through
     * findMyFather and adds d under it. A single-segment code, or one whose first segment has no
     * root yet, always starts a new root.
     */
    private fun propertyTree(contextProperties: List<ArgumentRequest>): List<Node> {
        val result = mutableListOf<Node>()
        contextProperties
            .filter(::notBlank)
            .filter { it.code.endsWith(SIZE).not() }
            .distinctBy { it.code }
            .forEach {
                val split = it.code.split(DOT)
                // attach under the deepest existing node matching the dotted path, if any
                val father = if (result.map { it.key }.contains(split[0]) && split.size > 1) {
                    val tempFather = result.find { it.key == split[0] }!!
                    val subList = split.subList(1, split.size)
                    findMyFather(subList, tempFather)
                } else null

                if (father != null) {
                    // createNode builds the remaining path as a chain of nodes; addProperty reads
                    // the value only on leaves.
                    father.first.children.add(createNode(father.second, it.value))
                } else {
                    result.add(createNode(it.code, it.value))
                }
            }

        return result
    }

    private fun notBlank(it: ArgumentRequest) = it.value.isNotBlank()

    /**
     * Entries are appended to ctx in tree order, each parent before its children.
     */
    private fun addProperty(node: Node, ctx: MutableList<RuntimeRestInvokerResponse.ContextProperty>) {
        if (node.key.matches(ENDED_LIST_NOTATION_PATTERN) && node.children.isEmpty()) {
            // A plain list item such as "tags[0]" adds its value to the values of the "tags" entry.
            val clean = cleanKeyFromListNotation(node.key)
            val property = ctx.firstOrNull { it.key == clean }
                ?: RuntimeRestInvokerResponse.ContextProperty(clean, null, null, null, null).also(ctx::add)
            property.values = property.values.orEmpty() + node.value!!
        } else if (node.key.matches(ENDED_LIST_NOTATION_PATTERN)) {
            // Example: "items[0].name" and "items[1].name" are separate roots; the first creates
            // an "items" entry holding one property list, and the second appends a second list to
            // its complexValues.
            val clean = cleanKeyFromListNotation(node.key)

            val properties = mutableListOf<RuntimeRestInvokerResponse.ContextProperty>()
            if (ctx.map { it.key }.contains(clean)) {
                node.children.forEach { addProperty(it, properties) }
                with(ctx.first { it.key == clean }) {
                    if (complexValues != null) {
                        complexValues = complexValues!! + listOf(properties)
                    } else {
                        complexValues = mutableListOf(properties)
                    }
                }
            } else {
                // The properties list is handed over empty and filled afterwards through the same
                // reference.
                ctx.add(complexValues(clean, mutableListOf(properties)))
                node.children.forEach { addProperty(it, properties) }
            }
        } else if (node.children.isNotEmpty()) {
            val children = mutableListOf<RuntimeRestInvokerResponse.ContextProperty>()
            ctx.add(complexValue(node.key, children))
            node.children.forEach { addProperty(it, children) }
        } else {
            // A leaf without an index becomes a simple key/value pair.
            ctx.add(simpleValue(node.key, node.value!!))
        }
    }


    private fun createNode(path: String, value: Any?): Node {
        val split = path.split(DOT)
        val node = Node(split[0], mutableListOf(), value)
        if (split.size > 1)
            node.children.add(createNode(path.substringAfter(DOT), value))
        return node
    }

    // returns the deepest matching node and the remaining, not yet existing part of the path
    private fun findMyFather(split: List<String>, tempFather: Node): Pair<Node, String> {
        val children = tempFather.children.map { it.key }
        val part = split[0]
        if (split.size > 1 && children.contains(part)) {
            return findMyFather(split.subList(1, split.size), tempFather.children.find { it.key == part }!!)
        }
        return tempFather to split.joinToString(DOT)
    }

    /**
     * Only the last index is stripped: "a[1][2]" becomes "a[1]".
     */
    private fun cleanKeyFromListNotation(key: String): String =
        if (key.matches(ENDED_LIST_NOTATION_PATTERN)) {
            key.substringBeforeLast("[")
        } else {
            key
        }

    /**
     * createNode gives the same value to every node it creates for a code, including intermediate
     * ones.
     */
    data class Node(
        val key: String,
        val children: MutableList<Node>,
        val value: Any?
    )

    private fun ArgumentRequest.isArgumentOfFunctions(functionNames: List<String>) =
        isFunctionArgument() && getFunctionNameFromCode() in functionNames

    private fun ArgumentRequest.getFunctionNameFromCode() = code.substringBefore(FUNCTION_ARGUMENT_SEPARATOR)

    private fun ArgumentRequest.isNotFunctionArgument() = isFunctionArgument().not()

    /**
     * Example: code "x.y#0" is nested because its function part "x.y" contains a dot.
     */
    private fun ArgumentRequest.isNestedFunctionArgument() =
        isFunctionArgument() && getFunctionNameFromCode().contains(DOT)

    private fun ArgumentRequest.isFunctionArgument() = code.contains(FUNCTION_ARGUMENT_SEPARATOR)
}
