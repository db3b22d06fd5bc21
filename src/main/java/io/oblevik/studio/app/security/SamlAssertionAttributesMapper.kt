/*
 * Turns an OpenSAML assertion's attribute statements into a map from each attribute name to the
 * plain Kotlin values of its attribute values, merging attributes that repeat a name.
 */
package io.oblevik.studio.app.security

import java.time.Instant
import org.opensaml.core.xml.XMLObject
import org.opensaml.core.xml.schema.XSAny
import org.opensaml.core.xml.schema.XSBoolean
import org.opensaml.core.xml.schema.XSDateTime
import org.opensaml.core.xml.schema.XSInteger
import org.opensaml.core.xml.schema.XSString
import org.opensaml.core.xml.schema.XSURI
import org.opensaml.saml.saml2.core.Assertion

object SamlAssertionAttributesMapper {

    fun getAssertionAttributes(assertion: Assertion): Map<String, List<Any>> {
        // Pairs from all statements are flattened in document order, so a name seen in two
        // statements, e.g. ["a"] then ["b"], ends as ["a", "b"].
        return assertion.attributeStatements.flatMap {
            // Attributes without a name are dropped; values of unhandled XML types become null and
            // are filtered out.
            it.attributes.mapNotNull { attribute ->
                Pair(attribute.name ?: return@mapNotNull null, attribute.attributeValues.mapNotNull { xmlobj -> getXmlObjectValue(xmlobj) })
            }
        }.toMultimap()
    }

    // Concatenates the value collections of all pairs sharing the same key, keeping key order.
    private fun <K, V> List<Pair<K, Collection<V>>>.toMultimap() =
            groupingBy { it.first }.fold(emptyList<V>()) { acc, kv -> acc + kv.second }

    /**
     * Date-times go through epoch milliseconds, so any sub-millisecond part is lost.
     */
    private fun getXmlObjectValue(xml: XMLObject): Any? = when (xml) {
        is XSAny -> xml.textContent
        is XSString -> xml.value
        is XSInteger -> xml.value
        is XSURI -> xml.uri
        is XSBoolean -> xml.value?.value
        is XSDateTime -> Instant.ofEpochMilli(xml.value!!.toEpochMilli())
        else -> null
    }
}
