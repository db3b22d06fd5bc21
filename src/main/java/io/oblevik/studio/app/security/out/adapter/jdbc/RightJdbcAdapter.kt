/*
 * Answers the rights ports by building right codes from the companion's prefixes and looking them
 * up in the signed-in user's grant set. Tag checks first load the access-control tags of the given
 * elements, or of every element in a work session, from the tag link tables, then need a matching
 * PAR_R_CAT_ or PAR_W_CAT_ grant per tag. Port methods wrap the Boolean in CheckRightResult, while
 * hasElementsReadAccess and hasElementsWriteAccess return it bare.
 */
package io.oblevik.studio.app.security.out.adapter.jdbc

import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.security.WorkSessionRightsTagCheckerPort
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * Judges the signed-in user's rights, the grants of the user's roles: a right by its code, the
 * parametrization rights PAR_R_ALL and PAR_W_ALL, the profile rights PROD_R_ALL, PROD_W_ALL,
 * PROD_R_<profile> and PROD_W_<profile>, and the access-tag rights PAR_R_CAT_<tag> and
 * PAR_W_CAT_<tag>. Elements whose access-control tags are all granted (or that have none) may be
 * read or written; PAR_R_ALL and PAR_W_ALL stand for every tag.
 */
@Component
class RightJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
) : CheckRightPort, WorkSessionRightsTagCheckerPort {

    /** A tag's right (PAR_R_CAT_<tag>, PAR_W_CAT_<tag>) is also held through PAR_R_ALL or PAR_W_ALL. */
    override fun hasRight(event: CheckRightEvent) = result(grants().let {
        // && binds tighter than ||. Example: PAR_W_CAT_X gives substringBefore("CAT_") = "PAR_W_",
        // plus ALL makes PAR_W_ALL; a code without CAT_ is kept whole, so PAR_X is also tried as
        // PAR_XALL.
        event.right in it || event.right.startsWith(PAR) && event.right.substringBefore(CATEGORY) + ALL in it
    })

    override fun hasGlobalParametrizationReadRight() = result(PAR_R_ALL in grants())

    override fun hasGlobalParametrizationWriteRight() = result(PAR_W_ALL in grants())

    /**
     * Any PAR_R_ or PROD_R_ grant at all, even for one tag or one profile, counts as read access
     * here.
     */
    override fun hasAnyRuleElementsReadAccess() =
        result(grants().any { it.startsWith(PAR_READ) || it.startsWith(PROFILE_READ) })

    override fun hasAnyRuleElementsWriteAccess() =
        result(grants().any { it.startsWith(PAR_WRITE) || it.startsWith(PROFILE_WRITE) })

    /**
     * PROD_R_ALL covers every profile; otherwise the exact code must match, e.g. profile ABC needs
     * PROD_R_ABC.
     */
    override fun hasProfileReadRight(profileCode: String) =
        result(grants().let { PROFILE_READ + ALL in it || PROFILE_READ + profileCode in it })

    override fun hasProfileWriteRight(profileCode: String) =
        result(grants().let { PROFILE_WRITE + ALL in it || PROFILE_WRITE + profileCode in it })

    /**
     * An empty id set loads no tags, and all() over no tags is true, so the check passes for any
     * user.
     */
    override fun hasDecisionTablesAccessTagReadRight(ids: Set<Int>) =
        result(tagsGranted(READ, accessTags(DECISION_TABLE_TAGS, ids)))

    override fun hasDecisionTablesAccessTagWriteRight(ids: Set<Int>) =
        result(tagsGranted(WRITE, accessTags(DECISION_TABLE_TAGS, ids)))

    override fun hasFunctionsAccessTagReadRight(ids: Set<Int>) =
        result(tagsGranted(READ, accessTags(FUNCTION_TAGS, ids)))

    override fun hasFunctionsAccessTagWriteRight(ids: Set<Int>) =
        result(tagsGranted(WRITE, accessTags(FUNCTION_TAGS, ids)))

    override fun hasDomainConfigurationElementsAccessTagReadRight(ids: Set<Int>) =
        result(tagsGranted(READ, accessTags(DOMAIN_ELEMENT_TAGS, ids)))

    override fun hasDomainConfigurationElementsAccessTagWriteRight(ids: Set<Int>) =
        result(tagsGranted(WRITE, accessTags(DOMAIN_ELEMENT_TAGS, ids)))

    override fun hasWorkSessionElementsAccessTagReadRight(workSessionId: Int) =
        result(hasElementsReadAccess(workSessionId))

    override fun hasWorkSessionElementsAccessTagWriteRight(workSessionId: Int) =
        result(hasElementsWriteAccess(workSessionId))

    /**
     * Returns a bare Boolean for WorkSessionRightsTagCheckerPort; the work-session port methods
     * above wrap this same result.
     */
    override fun hasElementsReadAccess(workSessionId: Int) = tagsGranted(READ, workSessionAccessTags(workSessionId))

    override fun hasElementsWriteAccess(workSessionId: Int) = tagsGranted(WRITE, workSessionAccessTags(workSessionId))

    /**
     * Each call reads SecurityProvider afresh, so a check sees the grants of that moment; the set
     * makes the many in tests hash lookups.
     */
    private fun grants() = securityProvider.grants.toSet()

    private fun tagsGranted(access: String, tags: Set<String>): Boolean {
        val grants = grants()
        // The ALL grant short-circuits before any per-tag test; example: access W_ and tag X needs
        // PAR_W_CAT_X.
        return PAR + access + ALL in grants || tags.all { PAR + access + CATEGORY + it in grants }
    }

    /**
     * Table and column names are spliced in from TagTable, while the ids are bound as a collection
     * that JdbcClient expands into the IN list; only tags flagged access_control count.
     */
    private fun accessTags(table: TagTable, ids: Set<Int>): Set<String> =
        if (ids.isEmpty()) emptySet()
        else jdbcClient.sql(
            """SELECT DISTINCT t.name FROM ${table.name} et JOIN tag t ON t.name = et.tag_name
               WHERE t.access_control AND et.${table.idColumn} IN (:ids)"""
        ).param("ids", ids).query(String::class.java).set()

    /**
     * One query per element kind, each joining the element table to its tag link table by id;
     * flatMap then toSet merges a tag found in several kinds.
     */
    private fun workSessionAccessTags(workSessionId: Int): Set<String> =
        listOf(DECISION_TABLE_TAGS to "decision_table", FUNCTION_TAGS to "function", DOMAIN_ELEMENT_TAGS to "domain_element")
            .flatMap { (table, elementTable) ->
                jdbcClient.sql(
                    """SELECT DISTINCT t.name FROM $elementTable e
                       JOIN ${table.name} et ON et.${table.idColumn} = e.id
                       JOIN tag t ON t.name = et.tag_name
                       WHERE t.access_control AND e.work_session_id = :workSessionId"""
                ).param("workSessionId", workSessionId).query(String::class.java).list()
            }.toSet()

    private fun result(authorized: Boolean) = CheckRightResult(authorized)

    /**
     * A tag link table and its element id column, both inserted into SQL text.
     */
    private class TagTable(val name: String, val idColumn: String)

    private companion object {
        const val PAR = "PAR_"
        const val READ = "R_"
        const val WRITE = "W_"
        const val ALL = "ALL"
        const val CATEGORY = "CAT_"
        const val PAR_READ = PAR + READ
        const val PAR_WRITE = PAR + WRITE
        const val PAR_R_ALL = PAR_READ + ALL
        const val PAR_W_ALL = PAR_WRITE + ALL
        const val PROFILE_READ = "PROD_R_"
        const val PROFILE_WRITE = "PROD_W_"
        val DECISION_TABLE_TAGS = TagTable("decision_table_tag", "decision_table_id")
        val FUNCTION_TAGS = TagTable("function_tag", "function_id")
        val DOMAIN_ELEMENT_TAGS = TagTable("domain_element_tag", "element_id")
    }
}
