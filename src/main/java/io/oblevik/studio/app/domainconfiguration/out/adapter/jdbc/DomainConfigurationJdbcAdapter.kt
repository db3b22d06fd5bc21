package io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement
import io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc.DomainElementTag
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationCollectionDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollection
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType
import java.sql.ResultSet
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The domain configuration of each profile: elements in a tree of collections, as the
 * domain_element and domain_collection tables hold them. A reference element points, through
 * reference_id, to the element it refers to.
 */
@Component
class DomainConfigurationJdbcAdapter(private val jdbcClient: JdbcClient) :
    GetDomainConfigurationTreePort, GetDomainConfigurationElementPort, GetDomainConfigurationCollectionDetailsPort {

    override fun handle(event: GetDomainConfigurationTreeEvent): DomainConfigurationTree {
        val elements = elements(event.profileCode)
        val collections = collections(event.profileCode)
        val root = elements.firstOrNull { it.parentId == null } ?: return DomainConfigurationTree(emptyList())
        return DomainConfigurationTree(collectionNodes(root, elements, collections))
    }

    override fun handle(event: GetDomainConfigurationElementEvent): GetDomainConfigurationElement {
        val element = elements(event.profileCode).firstOrNull { it.path == event.path && it.collectionId != null }
            ?: return GetDomainConfigurationElement(null, null)
        return GetDomainConfigurationElement(
            parentElementId = element.parentId,
            domainElement = GetDomainConfigurationElement.DomainElementBasic(
                id = element.id,
                code = element.code,
                name = element.name,
                description = element.description,
                head = element.workSessionId == null,
                collectionId = element.collectionId!!,
                parentId = element.parentId,
                collectionCode = collections(event.profileCode).firstOrNull { it.id == element.collectionId }?.code,
                regionVersionId = element.regionVersionId,
                regionCode = null,
                tags = tags(element.id),
            )
        )
    }

    override fun handle(event: GetDomainConfigurationCollectionDetailsEvent): DomainConfigurationCollectionDetails {
        val elements = elements(event.profileCode)
        val collections = collections(event.profileCode)
        val owner = elements.firstOrNull { it.path == event.path }
        val selected = if (owner != null) collections.filter { it.elementId == owner.id }
        else collections.filter { it.path == event.path }
        return DomainConfigurationCollectionDetails(selected.sortedBy { it.order }.map { collection ->
            DomainConfigurationCollection(
                id = collection.id,
                code = collection.code,
                name = collection.name,
                order = collection.order,
                multiple = collection.multiple,
                elements = elements.filter { it.collectionId == collection.id }.map { element ->
                    val target = elements.firstOrNull { it.id == element.referenceId }
                    DomainConfigurationCollectionElementHeader(
                        collectionPath = collection.path,
                        code = element.code,
                        name = element.name,
                        description = element.description,
                        regionHeader = null,
                        path = target?.path ?: element.path,
                        reference = target != null,
                    )
                },
            )
        })
    }

    private fun collectionNodes(owner: Element, elements: List<Element>, collections: List<Collection>): List<DomainConfigurationTreeNode> =
        collections.filter { it.elementId == owner.id }.sortedBy { it.order }.map { collection ->
            DomainConfigurationTreeNode(
                id = collection.id,
                code = collection.code,
                name = collection.name,
                collectionCode = collection.code,
                type = DomainConfigurationTreeNodeType.COLLECTION,
                fullPath = collection.path,
                visible = collection.inTree,
                children = elements.filter { it.collectionId == collection.id }.map { element ->
                    DomainConfigurationTreeNode(
                        id = element.id,
                        code = element.code,
                        name = element.name,
                        collectionCode = collection.code,
                        type = if (element.referenceId != null) DomainConfigurationTreeNodeType.REFERENCE
                        else DomainConfigurationTreeNodeType.ELEMENT,
                        fullPath = element.path,
                        visible = collection.inTree,
                        children = collectionNodes(element, elements, collections),
                    )
                },
            )
        }

    private fun elements(profileCode: String): List<Element> =
        jdbcClient.sql("SELECT * FROM domain_element WHERE profile_code = :profileCode AND work_session_id IS NULL ORDER BY id")
            .param("profileCode", profileCode)
            .query { rs, _ ->
                Element(
                    id = rs.getInt("id"),
                    path = rs.getString("path"),
                    collectionId = rs.intOrNull("collection_id"),
                    parentId = rs.intOrNull("parent_id"),
                    code = rs.getString("code"),
                    name = rs.getString("name"),
                    description = rs.getString("description"),
                    referenceId = rs.intOrNull("reference_id"),
                    workSessionId = rs.intOrNull("work_session_id"),
                    regionVersionId = rs.intOrNull("region_version_id"),
                )
            }
            .list()

    private fun collections(profileCode: String): List<Collection> =
        jdbcClient.sql("SELECT * FROM domain_collection WHERE profile_code = :profileCode ORDER BY sort_order, id")
            .param("profileCode", profileCode)
            .query { rs, _ ->
                Collection(
                    id = rs.getInt("id"),
                    elementId = rs.getInt("element_id"),
                    path = rs.getString("path"),
                    code = rs.getString("code"),
                    name = rs.getString("name"),
                    order = rs.getInt("sort_order"),
                    multiple = rs.getBoolean("multiple"),
                    inTree = rs.getBoolean("in_tree"),
                )
            }
            .list()

    private fun tags(elementId: Int): List<DomainElementTag> =
        jdbcClient.sql(
            """SELECT t.id, t.name, t.description, t.access_control FROM domain_element_tag et
               JOIN tag t ON t.name = et.tag_name WHERE et.element_id = :elementId ORDER BY t.name"""
        ).param("elementId", elementId)
            .query { rs, _ ->
                DomainElementTag(rs.getInt("id"), rs.getString("name"), rs.getString("description"), true, rs.getBoolean("access_control"))
            }
            .list()

    private fun ResultSet.intOrNull(column: String): Int? = getObject(column, Integer::class.java)?.toInt()

    private class Element(
        val id: Int,
        val path: String,
        val collectionId: Int?,
        val parentId: Int?,
        val code: String,
        val name: String,
        val description: String?,
        val referenceId: Int?,
        val workSessionId: Int?,
        val regionVersionId: Int?,
    )

    private class Collection(
        val id: Int,
        val elementId: Int,
        val path: String,
        val code: String,
        val name: String,
        val order: Int,
        val multiple: Boolean,
        val inTree: Boolean,
    )
}
