/*
 * Converts a domain export between the File model and its XML text, in both directions. write
 * builds a DOM tree from the top down: the definition's types with their components and
 * attributes, then the configuration's root element, with writeElement recursing through
 * collections. It then serialises the tree with indentation. read parses the text with any DOCTYPE
 * refused and rebuilds the same model through readType and readElement. Both sides use the same
 * tag and attribute names, so a name changed in one place must also change in the other. A null
 * value is never written as an attribute, and optional reads a missing attribute back as null.
 */
package io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc

import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Dynamic
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords.Value
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.domain.hdomain.DomainAttribute
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainType
import io.oblevik.studio.domain.region.RegionHeader
import org.w3c.dom.Element
import java.io.InputStream
import java.io.StringWriter
import javax.xml.XMLConstants
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * The XML of domain exports, which the imports read back (the README shows the layout): a
 * <domain> root holding a <definition> with the types, and, in a configuration export, a
 * <configuration> with the root element and everything below it. Optional values are attributes
 * left out when null; a definition-only file has no <configuration>.
 */
object DomainXml {

    /**
     * definition is null when the XML has no <definition>, and an empty list when that node has no
     * types. configuration is null for a definition-only file.
     */
    data class File(val definition: List<DomainType>?, val configuration: XmlElement?)

    /**
     * One configuration element and its subtree. values are keyed by attribute code, and each
     * collection holds further XmlElement children, so the tree nests to any depth.
     */
    data class XmlElement(
        val code: String,
        val name: String,
        val description: String?,
        val region: RegionHeader?,
        val values: Map<String, Value>,
        val dynamics: List<Dynamic>,
        val tags: List<String>,
        val collections: List<XmlCollection>,
    )

    /** references are the paths of the elements the collection shows. */
    data class XmlCollection(val code: String, val elements: List<XmlElement>, val references: List<String>)

    /**
     * Types are written in list order, and within a type the components come before the
     * attributes. read selects children by tag name, so the order within each tag is kept on the
     * way back.
     */
    fun write(file: File): String {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        /**
         * appendChild returns the node it appended, so the cast gives the new <domain> element
         * that every later node hangs under.
         */
        val domain = document.appendChild(document.createElement("domain")) as Element
        /**
         * A null definition writes no <definition> node, while an empty list writes an empty one;
         * read tells these two cases apart again.
         */
        file.definition?.let { types ->
            val definition = domain.child("definition")
            types.forEach { type ->
                val typeNode = definition.child("type", "code" to type.code, "name" to type.name, "description" to type.description, "root" to type.root.toString())
                type.components.forEach {
                    // The component's typeCode goes under the attribute name "type", which is the
                    // name readType reads it from.
                    typeNode.child("component", "code" to it.code, "name" to it.name, "type" to it.typeCode, "inTree" to it.inTree.toString())
                }
                type.attributes.forEach {
                    // The order numbers are written as decimal text and the value type as its enum
                    // constant name, which read resolves with valueOf. Renaming a constant of
                    // DomainAttributeValueType therefore stops older files from being read.
                    typeNode.child(
                        "attribute", "code" to it.code, "name" to it.name, "order" to it.attributeOrder.toString(),
                        "groupOrder" to it.groupOrder.toString(), "group" to it.group, "description" to it.description,
                        "valueType" to it.defaultValueType.name, "value" to it.defaultValue,
                    )
                }
            }
        }
        /**
         * The configuration root is always a single <element>, and read requires exactly one.
         */
        file.configuration?.let { writeElement(domain.child("configuration"), it) }
        val writer = StringWriter()
        TransformerFactory.newInstance().newTransformer().apply {
            setOutputProperty(OutputKeys.INDENT, "yes")
            setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            // Sets two spaces per nesting level for the indentation that INDENT switches on.
            setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
        }.transform(DOMSource(document), StreamResult(writer))
        return writer.toString()
    }

    /** Reads a file; one it cannot read gives DOMAIN_CONF_IMPORT_ERROR. */
    fun read(input: InputStream): File = try {
        // Disallowing any DOCTYPE makes a file that declares one fail to parse, and the catch
        // below turns that failure into the import error. The empty access lists allow no protocol
        // for an external DTD or schema.
        val factory = DocumentBuilderFactory.newInstance().apply {
            setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "")
            setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "")
        }
        val domain = factory.newDocumentBuilder().parse(input).documentElement
        // A root with another tag makes require throw IllegalArgumentException, which becomes the
        // import error.
        require(domain.tagName == "domain")
        // Only the first <definition> and the first <configuration> are read. single() throws
        // unless the configuration has exactly one direct <element> child. An empty or
        // multi-rooted configuration therefore fails the whole read, as does a missing required
        // attribute, a bad number or an unknown enum name.
        File(
            definition = domain.children("definition").firstOrNull()?.children("type")?.map(::readType),
            configuration = domain.children("configuration").firstOrNull()?.children("element")?.single()?.let(::readElement),
        )
    } catch (e: Exception) {
        // Every failure, whether from parsing or from building the model, ends as this one
        // validation message with code DOMAIN_CONF_IMPORT_ERROR, whatever the actual cause was.
        throw BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(MessageCode.DOMAIN_CONF_IMPORT_ERROR))))
    }

    /**
     * Writes the element under parent, followed by its values, its dynamics, its tags and its
     * collections. The method recurses once per nested collection element, so the call depth
     * equals the tree depth.
     */
    private fun writeElement(parent: Element, element: XmlElement) {
        // region and version come from the same header, so an element without a region has neither
        // attribute.
        val node = parent.child(
            "element", "code" to element.code, "name" to element.name, "description" to element.description,
            "region" to element.region?.code, "version" to element.region?.version,
        )
        // The map key becomes the value's code attribute.
        element.values.forEach { (code, value) -> node.child("value", "code" to code, "type" to value.type.name, "value" to value.value) }
        element.dynamics.forEach {
            // A dynamic without a value gets neither valueType nor value. readElement builds a
            // Value only when valueType is present, and then requires value.
            node.child(
                "dynamic", "code" to it.code, "name" to it.name, "description" to it.description, "type" to it.type,
                "valueType" to it.value?.type?.name, "value" to it.value?.value,
            )
        }
        // One <tag> node is written per entry, and duplicate entries are written as they are.
        element.tags.forEach { node.child("tag", "name" to it) }
        element.collections.forEach { collection ->
            val collectionNode = node.child("collection", "code" to collection.code)
            // Nested elements are written before the references. On reading, each kind is
            // collected by its tag, so the order between the two kinds does not matter.
            collection.elements.forEach { writeElement(collectionNode, it) }
            collection.references.forEach { collectionNode.child("reference", "path" to it) }
        }
    }

    /**
     * Each required attribute that is missing throws IllegalArgumentException with the attribute's
     * name as its message. root and inTree read as false when they are absent.
     */
    private fun readType(node: Element) = DomainType(
        code = node.required("code"),
        name = node.required("name"),
        description = node.optional("description"),
        root = node.optional("root").toBoolean(),
        components = node.children("component").map {
            // The arguments are positional: code, name, the component's type code, then inTree.
            DomainComponent(it.required("code"), it.required("name"), it.required("type"), it.optional("inTree").toBoolean())
        },
        attributes = node.children("attribute").map {
            // order and groupOrder must parse as Int; for example, "1.5" throws
            // NumberFormatException and the whole read fails.
            DomainAttribute(
                code = it.required("code"),
                name = it.required("name"),
                attributeOrder = it.required("order").toInt(),
                groupOrder = it.required("groupOrder").toInt(),
                defaultValueType = DomainAttributeValueType.valueOf(it.required("valueType")),
                defaultValue = it.optional("value"),
                description = it.optional("description"),
                group = it.optional("group"),
            )
        },
    )

    /**
     * Rebuilds one element and recurses through its collections. A region is set only when the
     * region attribute exists, and then version is required.
     */
    private fun readElement(node: Element): XmlElement = XmlElement(
        code = node.required("code"),
        name = node.required("name"),
        description = node.optional("description"),
        region = node.optional("region")?.let { RegionHeader(it, node.required("version")) },
        values = node.children("value").associate {
            // associate keeps the last entry when two <value> nodes share a code.
            it.required("code") to Value(it.required("value"), DomainAttributeValueType.valueOf(it.required("type")))
        },
        dynamics = node.children("dynamic").map { dynamic ->
            Dynamic(
                dynamic.required("code"), dynamic.required("name"), dynamic.optional("description"), dynamic.optional("type"),
                dynamic.optional("valueType")?.let { Value(dynamic.required("value"), DomainAttributeValueType.valueOf(it)) },
            )
        },
        tags = node.children("tag").map { it.required("name") },
        collections = node.children("collection").map { collection ->
            XmlCollection(
                collection.required("code"),
                collection.children("element").map(::readElement),
                collection.children("reference").map { it.required("path") },
            )
        },
    )

    /**
     * Creates the node in the same document and sets only the non-null attributes before appending
     * it. For example, "region" to null leaves no region attribute. The new node is returned so
     * that callers can add children to it.
     */
    private fun Element.child(name: String, vararg attributes: Pair<String, String?>): Element {
        val node = ownerDocument.createElement(name)
        attributes.forEach { (key, value) -> value?.let { node.setAttribute(key, it) } }
        appendChild(node)
        return node
    }

    /**
     * Returns only the direct children with exactly this tag; text and whitespace nodes are
     * dropped. Unlike getElementsByTagName, it does not return elements nested inside collections.
     */
    private fun Element.children(name: String): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == name }

    /**
     * The attribute name is the exception message.
     */
    private fun Element.required(name: String): String = optional(name) ?: throw IllegalArgumentException(name)

    /**
     * The DOM's getAttribute gives "" for a missing attribute, so hasAttribute is what separates
     * absent (null) from present but empty ("").
     */
    private fun Element.optional(name: String): String? = if (hasAttribute(name)) getAttribute(name) else null
}
