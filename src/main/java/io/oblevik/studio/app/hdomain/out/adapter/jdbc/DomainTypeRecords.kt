/*
 * Reads and writes a profile's domain types across three tables through JdbcClient: a type row
 * with a generated id, plus components and attributes keyed by type_id with their list position as
 * sort_order. definition assembles everything in at most three queries, and type builds on it.
 * insert, replace, renameComponentTypes and delete are the only writers. Components and attributes
 * are never updated in place: replace deletes them and inserts them again under the type's kept
 * id, so their order always follows the given lists.
 */
package io.oblevik.studio.app.hdomain.out.adapter.jdbc

import io.oblevik.studio.domain.hdomain.DomainAttribute
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainDefinition
import io.oblevik.studio.domain.hdomain.DomainType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The stored domain types of a profile (tables domain_type, domain_type_component and
 * domain_type_attribute): the root type first, then the others in the order they were created;
 * components and attributes in their list order.
 */
@Component
class DomainTypeRecords(private val jdbcClient: JdbcClient) {

    fun definition(profileCode: String): DomainDefinition {
        // root DESC puts a root type above the others (true sorts after false ascending), then id
        // gives the rest in insertion order.
        val types = jdbcClient.sql("SELECT * FROM domain_type WHERE profile_code = :profileCode ORDER BY root DESC, id")
            .param("profileCode", profileCode)
            .query { rs, _ ->
                TypeRow(rs.getInt("id"), rs.getString("code"), rs.getString("name"), rs.getString("description"), rs.getBoolean("root"))
            }.list()
        // A profile without types returns early, so the part queries never run with an empty id
        // list.
        if (types.isEmpty()) return DomainDefinition(emptyList())
        val ids = types.map { it.id }
        // Rows are grouped by type_id; groupBy keeps the query's sort_order order within each
        // group.
        val components = jdbcClient.sql("SELECT * FROM domain_type_component WHERE type_id IN (:ids) ORDER BY sort_order")
            .param("ids", ids)
            .query { rs, _ ->
                rs.getInt("type_id") to DomainComponent(
                    rs.getString("code"), rs.getString("name"), rs.getString("type_code"), rs.getBoolean("in_tree"),
                )
            }.list().groupBy({ it.first }, { it.second })
        // default_value_type must name a DomainAttributeValueType constant, or valueOf throws.
        val attributes = jdbcClient.sql("SELECT * FROM domain_type_attribute WHERE type_id IN (:ids) ORDER BY sort_order")
            .param("ids", ids)
            .query { rs, _ ->
                rs.getInt("type_id") to DomainAttribute(
                    code = rs.getString("code"),
                    name = rs.getString("name"),
                    attributeOrder = rs.getInt("attribute_order"),
                    groupOrder = rs.getInt("group_order"),
                    defaultValueType = DomainAttributeValueType.valueOf(rs.getString("default_value_type")),
                    defaultValue = rs.getString("default_value"),
                    description = rs.getString("description"),
                    group = rs.getString("group_name"),
                )
            }.list().groupBy({ it.first }, { it.second })
        // A type without components or attributes gets empty lists through orEmpty.
        return DomainDefinition(types.map {
            DomainType(it.code, it.name, it.description, it.root, components[it.id].orEmpty(), attributes[it.id].orEmpty())
        })
    }

    /**
     * Loads the whole definition to find one type, and returns null when no type has the code.
     */
    fun type(profileCode: String, code: String): DomainType? = definition(profileCode).types.firstOrNull { it.code == code }

    fun codes(profileCode: String): Set<String> =
        jdbcClient.sql("SELECT code FROM domain_type WHERE profile_code = :profileCode")
            .param("profileCode", profileCode).query(String::class.java).set()

    /**
     * The generated id is read back by code, so the code must be unique in the profile, or
     * single() throws.
     */
    fun insert(profileCode: String, type: DomainType) {
        jdbcClient.sql(
            """INSERT INTO domain_type (profile_code, code, name, description, root)
               VALUES (:profileCode, :code, :name, :description, :root)"""
        ).param("profileCode", profileCode).param("code", type.code).param("name", type.name)
            .param("description", type.description).param("root", type.root).update()
        insertParts(id(profileCode, type.code), type)
    }

    /**
     * Replaces the type stored under oldCode (its code too), with its components and attributes.
     */
    fun replace(profileCode: String, oldCode: String, type: DomainType) {
        // The id is resolved by oldCode before the update, because the update may change the code.
        val id = id(profileCode, oldCode)
        jdbcClient.sql("UPDATE domain_type SET code = :code, name = :name, description = :description, root = :root WHERE id = :id")
            .param("code", type.code).param("name", type.name).param("description", type.description)
            .param("root", type.root).param("id", id).update()
        jdbcClient.sql("DELETE FROM domain_type_component WHERE type_id = :id").param("id", id).update()
        jdbcClient.sql("DELETE FROM domain_type_attribute WHERE type_id = :id").param("id", id).update()
        insertParts(id, type)
    }

    /** Points the components of every type of the profile that hold oldCode at code. */
    fun renameComponentTypes(profileCode: String, oldCode: String, code: String) {
        // The subquery limits the change to the profile's types. Any component naming oldCode,
        // including one of the renamed type itself, is changed.
        jdbcClient.sql(
            """UPDATE domain_type_component SET type_code = :code WHERE type_code = :oldCode
               AND type_id IN (SELECT id FROM domain_type WHERE profile_code = :profileCode)"""
        ).param("code", code).param("oldCode", oldCode).param("profileCode", profileCode).update()
    }

    /**
     * Issues a DELETE only on domain_type, matching by profile and code; no statement here touches
     * the part tables.
     */
    fun delete(profileCode: String, code: String) {
        jdbcClient.sql("DELETE FROM domain_type WHERE profile_code = :profileCode AND code = :code")
            .param("profileCode", profileCode).param("code", code).update()
    }

    /**
     * sort_order is the list index, which definition's ORDER BY sort_order restores on read.
     */
    private fun insertParts(id: Int, type: DomainType) {
        type.components.forEachIndexed { index, component ->
            jdbcClient.sql(
                """INSERT INTO domain_type_component (type_id, sort_order, code, name, type_code, in_tree)
                   VALUES (:typeId, :order, :code, :name, :typeCode, :inTree)"""
            ).param("typeId", id).param("order", index).param("code", component.code).param("name", component.name)
                .param("typeCode", component.typeCode).param("inTree", component.inTree).update()
        }
        // The value type is stored by enum name, the form valueOf reads back.
        type.attributes.forEachIndexed { index, attribute ->
            jdbcClient.sql(
                """INSERT INTO domain_type_attribute (type_id, sort_order, code, name, attribute_order, group_order,
                       default_value_type, default_value, description, group_name)
                   VALUES (:typeId, :order, :code, :name, :attributeOrder, :groupOrder, :valueType, :value, :description, :group)"""
            ).param("typeId", id).param("order", index).param("code", attribute.code).param("name", attribute.name)
                .param("attributeOrder", attribute.attributeOrder).param("groupOrder", attribute.groupOrder)
                .param("valueType", attribute.defaultValueType.name).param("value", attribute.defaultValue)
                .param("description", attribute.description).param("group", attribute.group).update()
        }
    }

    /**
     * single() throws when no type has the code, so replace on a missing code fails before any
     * write.
     */
    private fun id(profileCode: String, code: String): Int =
        jdbcClient.sql("SELECT id FROM domain_type WHERE profile_code = :profileCode AND code = :code")
            .param("profileCode", profileCode).param("code", code).query(Int::class.java).single()

    /**
     * Holds a type row until its parts are attached; description may be null.
     */
    private class TypeRow(val id: Int, val code: String, val name: String, val description: String?, val root: Boolean)
}
