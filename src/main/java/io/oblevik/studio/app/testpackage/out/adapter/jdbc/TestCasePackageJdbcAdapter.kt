/*
 * Stores test case packages in two tables: one row per package in test_case_package and one row
 * per named test case in test_case_package_entry, keyed by package id and a zero-based position.
 * Create and update run in a transaction and write the full entry list through insertEntries, so a
 * package's entries are always replaced as a whole, never edited one by one. Reads find the
 * package row first; a single-package read then loads its entries in position order, while the
 * list read only counts them in SQL. Test case bodies pass through TestCaseBody with the shared
 * ObjectMapper in both directions.
 */
package io.oblevik.studio.app.testpackage.out.adapter.jdbc

import io.oblevik.studio.app.exception.TestCasePackageAlreadyExistsStudioException
import io.oblevik.studio.app.exception.TestCasePackageNotFoundStudioException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.test.out.adapter.jdbc.TestCaseBody
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListPort
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackagePort
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackagePort
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCasePackage
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.support.GeneratedKeyHolder
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional
import tools.jackson.databind.ObjectMapper
import java.sql.ResultSet
import java.time.LocalDateTime

/**
 * The test case packages (table test_case_package) and their named test cases, in order (table
 * test_case_package_entry); each write stamps the user and the time.
 */
@Component
class TestCasePackageJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    private val securityProvider: SecurityProvider,
) : CreateTestCasePackagePort, UpdateTestCasePackagePort, DeleteTestCasePackagePort, GetTestCasePackagePort,
    GetTestCasePackageListPort {

    @Transactional
    override fun handle(event: CreateTestCasePackageEvent) {
        // The holder receives the generated id column of the inserted package row, which
        // insertEntries needs as the package_id of each entry.
        val keys = GeneratedKeyHolder()
        try {
            jdbcClient.sql("INSERT INTO test_case_package (name, modified_by, modified_date) VALUES (:name, :user, :now)")
                .param("name", event.name).param("user", securityProvider.currentUserLogin).param("now", LocalDateTime.now())
                .update(keys, "id")
        } catch (e: DuplicateKeyException) {
            // A duplicate key on insert is reported as the package already existing, named by the
            // event's name; insertEntries is not reached, so no entries are written.
            throw TestCasePackageAlreadyExistsStudioException(event.name)
        }
        // The generated key is read as an Int; the non-null assertion throws if the insert
        // returned no key.
        insertEntries(keys.key!!.toInt(), event.testCases)
    }

    @Transactional
    override fun handle(event: UpdateTestCasePackageEvent) {
        // Looking up the id first makes an unknown name fail with the not-found exception before
        // anything is written.
        val id = id(event.name)
        // Only the audit columns change, because the name is the lookup key and stays as it is.
        jdbcClient.sql("UPDATE test_case_package SET modified_by = :user, modified_date = :now WHERE id = :id")
            .param("id", id).param("user", securityProvider.currentUserLogin).param("now", LocalDateTime.now()).update()
        // Old entries are deleted before the new ones are inserted, so positions restart at 0 and
        // no stale entry survives; for example, going from 3 test cases to 2 leaves only positions
        // 0 and 1.
        jdbcClient.sql("DELETE FROM test_case_package_entry WHERE package_id = :id").param("id", id).update()
        insertEntries(id, event.testCases)
    }

    override fun handle(event: DeleteTestCasePackageEvent) {
        // An unknown name throws the not-found exception from id(); a known name deletes only the
        // package row here.
        jdbcClient.sql("DELETE FROM test_case_package WHERE id = :id").param("id", id(event.name)).update()
    }

    /**
     * While mapping the matched row, the row mapper runs a second query for that id's entries; a
     * name with no row becomes the not-found exception.
     */
    override fun handle(event: GetTestCasePackageEvent): TestCasePackage =
        jdbcClient.sql("SELECT * FROM test_case_package WHERE name = :name").param("name", event.name)
            .query { rs, _ -> testCasePackage(rs, entries(rs.getInt("id"))) }
            .optional().orElseThrow { TestCasePackageNotFoundStudioException(event.name) }

    /** Newest first, without their test cases (but with their count). */
    override fun handle(event: GetTestCasePackageListEvent): List<TestCasePackage> =
        jdbcClient.sql(
            """SELECT p.*, (SELECT COUNT(*) FROM test_case_package_entry e WHERE e.package_id = p.id) AS entries
               FROM test_case_package p ORDER BY p.modified_date DESC, p.name"""
        ).query { rs, _ -> testCasePackage(rs, emptyList(), rs.getLong("entries")) }.list()

    /**
     * Resolves a package name to its id or throws not-found; update and delete both rely on it.
     */
    private fun id(name: String): Int =
        jdbcClient.sql("SELECT id FROM test_case_package WHERE name = :name").param("name", name)
            .query(Int::class.java).optional().orElseThrow { TestCasePackageNotFoundStudioException(name) }

    /**
     * Each test case's index in the list becomes its position, so reading back ORDER BY position
     * returns the list in the order it was given; an empty list inserts nothing.
     */
    private fun insertEntries(id: Int, testCases: List<NamedTestCase>) =
        testCases.forEachIndexed { position, testCase ->
            jdbcClient.sql("INSERT INTO test_case_package_entry (package_id, position, name, body) VALUES (:id, :position, :name, :body)")
                .param("id", id).param("position", position).param("name", testCase.name)
                .param("body", TestCaseBody.write(objectMapper, testCase.testCase)).update()
        }

    /**
     * Returns one package's entries sorted by position and deserializes each body with
     * TestCaseBody.
     */
    private fun entries(id: Int): List<NamedTestCase> =
        jdbcClient.sql("SELECT name, body FROM test_case_package_entry WHERE package_id = :id ORDER BY position").param("id", id)
            .query { rs, _ -> NamedTestCase(rs.getString("name"), TestCaseBody.read(objectMapper, rs.getString("body"))) }.list()

    /**
     * count defaults to the size of testCases, which suits the single-package read; the list read
     * passes an empty list plus the SQL count, giving for example no test cases but testCasesCount
     * 5.
     */
    private fun testCasePackage(rs: ResultSet, testCases: List<NamedTestCase>, count: Long = testCases.size.toLong()) = TestCasePackage(
        id = rs.getInt("id"),
        name = rs.getString("name"),
        modifiedBy = rs.getString("modified_by"),
        modifiedDate = rs.getObject("modified_date", LocalDateTime::class.java),
        testCasesCount = count,
        testCases = testCases,
    )
}
