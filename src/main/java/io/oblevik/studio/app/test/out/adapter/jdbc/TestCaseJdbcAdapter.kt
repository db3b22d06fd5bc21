/*
 * Keeps named test cases as rows whose body column holds the JSON made by TestCaseBody; lookups,
 * updates and deletes all go by name. Create and update both serialize the body and stamp the
 * current login and the local time. Single and multi reads parse the body back into a domain test
 * case, while the list query reads only names and stamps, never bodies.
 */
package io.oblevik.studio.app.test.out.adapter.jdbc

import io.oblevik.studio.app.exception.TestCaseAlreadyExistsStudioException
import io.oblevik.studio.app.exception.TestCaseNotFoundStudioException
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.test.out.port.CreateTestCaseEvent
import io.oblevik.studio.app.test.out.port.CreateTestCasePort
import io.oblevik.studio.app.test.out.port.DeleteTestCasesEvent
import io.oblevik.studio.app.test.out.port.DeleteTestCasesPort
import io.oblevik.studio.app.test.out.port.GetTestCaseEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseListEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseListPort
import io.oblevik.studio.app.test.out.port.GetTestCasePort
import io.oblevik.studio.app.test.out.port.GetTestCasesWithoutPackageEvent
import io.oblevik.studio.app.test.out.port.GetTestCasesWithoutPackagePort
import io.oblevik.studio.app.test.out.port.UpdateTestCaseEvent
import io.oblevik.studio.app.test.out.port.UpdateTestCasePort
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCaseDescriptor
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import java.time.LocalDateTime

/**
 * The stored test cases (table test_case), by name in any profile; each write stamps the user and
 * the time. The tests of packages are stored with their packages, not here.
 */
@Component
class TestCaseJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    private val securityProvider: SecurityProvider,
) : CreateTestCasePort, UpdateTestCasePort, DeleteTestCasesPort, GetTestCasePort, GetTestCaseListPort,
    GetTestCasesWithoutPackagePort {

    override fun handle(event: CreateTestCaseEvent) {
        try {
            // There is no check before the insert: a duplicate name is left to the database key
            // and surfaces as DuplicateKeyException.
            jdbcClient.sql("INSERT INTO test_case (name, body, modified_by, modified_date) VALUES (:name, :body, :user, :now)")
                .param("name", event.testCase.name).param("body", TestCaseBody.write(objectMapper, event.testCase.testCase))
                .param("user", securityProvider.currentUserLogin).param("now", LocalDateTime.now()).update()
        } catch (e: DuplicateKeyException) {
            // The database conflict becomes the studio's own error carrying the name.
            throw TestCaseAlreadyExistsStudioException(event.testCase.name)
        }
    }

    override fun handle(event: UpdateTestCaseEvent) {
        val updated = jdbcClient.sql("UPDATE test_case SET body = :body, modified_by = :user, modified_date = :now WHERE name = :name")
            .param("name", event.testCase.name).param("body", TestCaseBody.write(objectMapper, event.testCase.testCase))
            .param("user", securityProvider.currentUserLogin).param("now", LocalDateTime.now()).update()
        // No matching row means no such test case; update never inserts one.
        if (updated == 0) throw TestCaseNotFoundStudioException(event.testCase.name)
    }

    override fun handle(event: DeleteTestCasesEvent) {
        // An empty collection would expand to an empty IN list, so an empty request returns before
        // touching the table.
        if (event.names.isEmpty()) return
        // Duplicate names are collapsed before binding, and names with no row are ignored, so
        // repeating a delete changes nothing.
        jdbcClient.sql("DELETE FROM test_case WHERE name IN (:names)").param("names", event.names.toSet()).update()
    }

    /**
     * A missing row becomes the not-found studio exception carrying the requested name.
     */
    override fun handle(event: GetTestCaseEvent): NamedTestCase =
        jdbcClient.sql("SELECT name, body FROM test_case WHERE name = :name").param("name", event.name)
            .query { rs, _ -> NamedTestCase(rs.getString("name"), TestCaseBody.read(objectMapper, rs.getString("body"))) }
            .optional().orElseThrow { TestCaseNotFoundStudioException(event.name) }

    /** Newest first. */
    override fun handle(event: GetTestCaseListEvent): List<TestCaseDescriptor> =
        jdbcClient.sql("SELECT name, modified_by, modified_date FROM test_case ORDER BY modified_date DESC, name")
            .query { rs, _ ->
                TestCaseDescriptor(rs.getString("name"), rs.getString("modified_by"), rs.getObject("modified_date", LocalDateTime::class.java))
            }.list()

    /**
     * Names with no row are simply absent from the result. The result is sorted by name, not by
     * the order the names were asked in.
     */
    override fun handle(event: GetTestCasesWithoutPackageEvent): List<NamedTestCase> {
        // An empty collection would expand to an empty IN list, so no query is sent.
        if (event.names.isEmpty()) return emptyList()
        return jdbcClient.sql("SELECT name, body FROM test_case WHERE name IN (:names) ORDER BY name").param("names", event.names)
            .query { rs, _ -> NamedTestCase(rs.getString("name"), TestCaseBody.read(objectMapper, rs.getString("body"))) }.list()
    }
}
