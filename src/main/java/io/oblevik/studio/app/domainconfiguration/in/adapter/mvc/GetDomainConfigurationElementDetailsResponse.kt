/*
 * Turns a domain-configuration element's details into a response shape for the MVC adapter, built
 * entirely by copying fields. The top-level from function copies the element's own fields and
 * hands each nested list to the matching nested class's map function. Nested values go through
 * AttributeValue.map, so every value in the response has its type as a name string. The code keeps
 * no state, and calls can happen in any order.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails

data class GetDomainConfigurationElementDetailsResponse(
    val code: String,
    val name: String,
    val description: String?,
    val typeNature: String?,
    val regionCode: String?,
    val regionVersionNumber: String?,
    val collectionCode: String,
    val collectionType: String,
    val collectionMultiple: Boolean,
    val tags: Set<String>,
    val path: String,
    val dynamicAttributes: List<DynamicAttribute>,
    val attributes: List<Attribute>,
    val collections: List<Collection>
) {
    companion object {
        /**
         * Scalar fields and the tags set pass through unchanged. Each list is mapped item by item,
         * keeping its size and order, and an empty list gives an empty list.
         */
        fun from(element: DomainConfigurationElementDetails): GetDomainConfigurationElementDetailsResponse {
            return GetDomainConfigurationElementDetailsResponse(
                code = element.code,
                name = element.name,
                description = element.description,
                typeNature = element.typeNature,
                regionCode = element.regionCode,
                regionVersionNumber = element.regionVersionNumber,
                collectionCode = element.collectionCode,
                collectionType = element.collectionType,
                collectionMultiple = element.collectionMultiple,
                tags = element.tags,
                path = element.path,
                dynamicAttributes = element.dynamicAttributes.map { DynamicAttribute.map(it) },
                attributes = element.attributes.map { Attribute.map(it) },
                collections = element.collections.map { Collection.map(it) },
            )
        }
    }

    data class DynamicAttribute(
        val id: Int,
        val code: String,
        val name: String,
        val description: String?,
        val type: String?,
        val value: AttributeValue?
    ){
        companion object {
            /**
             * A null value stays null through the safe call. Only a present value goes through
             * AttributeValue.map.
             */
            fun map(dynamicAttribute: DomainConfigurationElementDetails.DynamicAttribute): DynamicAttribute {
                return DynamicAttribute(
                    id = dynamicAttribute.id,
                    name = dynamicAttribute.name,
                    code = dynamicAttribute.code,
                    description = dynamicAttribute.description,
                    type = dynamicAttribute.type,
                    value = dynamicAttribute.value?.let { AttributeValue.map(it) }
                )
            }
        }
    }

    data class AttributeValue(val value: String, val type: String){
        companion object {
            /**
             * The text value is copied as is, and the type is replaced by its name property, so
             * the response holds a string in place of the domain type.
             */
            fun map(value: DomainConfigurationElementDetails.AttributeValue) : AttributeValue{
                return AttributeValue(
                    value = value.value,
                    type = value.type.name
                )
            }
        }
    }

    data class Attribute (
        val id: Int,
        val code: String,
        val name: String,
        val description: String?,
        val groupName: String?,
        val groupOrder: Int?,
        val order: Int,
        val defaultValue: AttributeValue?,
        val value: AttributeValue?
    ){
        companion object {
            /**
             * The defaultValue and value fields are converted separately, so either one can be
             * null while the other is set. The order and groupOrder numbers are copied but never
             * used for sorting here, so the list keeps the order the domain list had.
             */
            fun map(attribute: DomainConfigurationElementDetails.Attribute): Attribute {
                return Attribute(
                    id = attribute.id,
                    name = attribute.name,
                    code = attribute.code,
                    description = attribute.description,
                    groupName = attribute.groupName,
                    groupOrder = attribute.groupOrder,
                    order = attribute.order,
                    defaultValue = attribute.defaultValue?.let { AttributeValue.map(it) },
                    value = attribute.value?.let { AttributeValue.map(it) }
                )
            }
        }
    }

    data class Collection(val code: String, val name: String, val childrenCount: Int) {
        companion object {
            /**
             * The childrenCount is copied as given, and nothing is counted here.
             */
            fun map(collection: DomainConfigurationElementDetails.Collection): Collection {
                return Collection(
                    name = collection.name,
                    code = collection.code,
                    childrenCount = collection.childrenCount,
                )
            }
        }
    }
}
