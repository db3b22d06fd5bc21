package io.oblevik.studio.app.hdomain.out.adapter.jdbc

import io.oblevik.studio.app.exception.DomainTypeNotFoundStudioException
import io.oblevik.studio.app.exception.DomainTypeWithCodeAlreadyExistsStudioException
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * The domain definition of each profile: its types (table domain_type) with their components
 * (domain_type_component, child collections of elements of type_code) and attributes
 * (domain_type_attribute). So far only creating a type; the domain definition's other ports join
 * here.
 */
@Component
class DomainDefinitionJdbcAdapter(private val jdbcClient: JdbcClient) : CreateDomainTypePort {

    /**
     * A component may have the new type itself or another type of the profile.
     */
    @Transactional
    override fun handle(event: CreateDomainTypeEvent) {
        val codes = typeCodes(event.profileCode)
        if (event.code in codes) throw DomainTypeWithCodeAlreadyExistsStudioException(event.code)
        event.components.firstOrNull { it.typeCode != event.code && it.typeCode !in codes }
            ?.let { throw DomainTypeNotFoundStudioException(it.typeCode) }
        jdbcClient.sql(
            """INSERT INTO domain_type (profile_code, code, name, description, root)
               VALUES (:profileCode, :code, :name, :description, :root)"""
        ).param("profileCode", event.profileCode).param("code", event.code).param("name", event.name)
            .param("description", event.description).param("root", event.root).update()
        val id = typeId(event.profileCode, event.code)
        event.components.forEachIndexed { index, component ->
            jdbcClient.sql(
                """INSERT INTO domain_type_component (type_id, sort_order, code, name, type_code, in_tree)
                   VALUES (:typeId, :order, :code, :name, :typeCode, :inTree)"""
            ).param("typeId", id).param("order", index).param("code", component.code).param("name", component.name)
                .param("typeCode", component.typeCode).param("inTree", component.inTree).update()
        }
        event.attributes.forEach { attribute ->
            jdbcClient.sql(
                """INSERT INTO domain_type_attribute (type_id, code, name, attribute_order, group_order, default_value_type,
                       default_value, description, group_name)
                   VALUES (:typeId, :code, :name, :attributeOrder, :groupOrder, :valueType, :value, :description, :group)"""
            ).param("typeId", id).param("code", attribute.code).param("name", attribute.name)
                .param("attributeOrder", attribute.attributeOrder).param("groupOrder", attribute.groupOrder)
                .param("valueType", attribute.defaultValue.type.name).param("value", attribute.defaultValue.value)
                .param("description", attribute.description).param("group", attribute.group).update()
        }
    }

    private fun typeCodes(profileCode: String): Set<String> =
        jdbcClient.sql("SELECT code FROM domain_type WHERE profile_code = :profileCode")
            .param("profileCode", profileCode).query(String::class.java).set()

    private fun typeId(profileCode: String, code: String): Int =
        jdbcClient.sql("SELECT id FROM domain_type WHERE profile_code = :profileCode AND code = :code")
            .param("profileCode", profileCode).param("code", code).query(Int::class.java).single()
}
