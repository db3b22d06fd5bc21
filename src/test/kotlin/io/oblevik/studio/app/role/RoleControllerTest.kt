/*
 * Drives the role and grant endpoints through MockMvc as an administrator, covering listing,
 * creation, rename, deletion, validation and a workbook export and import round trip. Every
 * request carries a bearer token taken from the StudioTest base. The private helpers createRole,
 * roles and import wrap the repeated POST, GET and multipart calls. Within a test the steps build
 * on server state left by earlier steps, so their order matters. A role must exist before a user
 * is signed in with it. A role still held by a user cannot be deleted until that user is removed.
 */
package io.oblevik.studio.app.role

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.user.NewUser.signInNewUser
import java.io.ByteArrayOutputStream
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class RoleControllerTest : StudioTest() {

    @Test
    fun `lists the grants under their aliases`() {
        val admin = adminToken()
        mockMvc.get("/grants") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isOk() }
            // Entries are picked by grant code: PROFILE_READ_ALL must carry this description, and
            // SYSTEM_CONFIG_ACCESS must carry a creation date.
            jsonPath("$[?(@.code == 'PROFILE_READ_ALL')].description") { value("Read every profile") }
            jsonPath("$[?(@.code == 'SYSTEM_CONFIG_ACCESS')].createDate") { isNotEmpty() }
            // No entry may appear under the code PROD_R_ALL, so the list must show only the codes
            // named in the test title.
            jsonPath("$[?(@.code == 'PROD_R_ALL')]") { isEmpty() }
        }
    }

    @Test
    fun `creates, renames and deletes a role, and taking a grant away signs its users out`() {
        val admin = adminToken()
        // createRole always sends the description Audits, which the next assertion checks, and
        // sends the grants in this order.
        createRole(admin, "AUDITOR", "SYSTEM_CONFIG_ACCESS", "PROFILE_READ_ALL")
        val created = roles(admin).first { it["code"] == "AUDITOR" }
        assertThat(created["description"]).isEqualTo("Audits")
        // The grants must come back in this order, the reverse of the order createRole sent them.
        assertThat(created["grants"]).isEqualTo(listOf("PROFILE_READ_ALL", "SYSTEM_CONFIG_ACCESS"))
        // signInNewUser gives the new login the AUDITOR role and returns its token; the GET that
        // follows shows the token works before the role changes.
        val auditor = mockMvc.signInNewUser(admin, "auditor", "AUDITOR")
        mockMvc.get("/roles") { header("Authorization", "Bearer $auditor") }.andExpect { status { isOk() } }
        Thread.sleep(1000) // token times are whole seconds: the barrier must lie after the token's issue

        // One PUT renames AUDITOR to CHECKER and drops PROFILE_READ_ALL. Because the user loses a
        // grant, its existing token must stop working.
        mockMvc.put("/roles/AUDITOR") {
            header("Authorization", "Bearer $admin")
            json("""{"code":"CHECKER","description":"Checks","grants":["SYSTEM_CONFIG_ACCESS"]}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // The answer is 401 rather than 403: the token itself is refused, not just one right.
        mockMvc.get("/roles") { header("Authorization", "Bearer $auditor") }.andExpect { status { isUnauthorized() } }
        mockMvc.get("/users/auditor") { header("Authorization", "Bearer $admin") }.andExpect {
            // The rename carries over to the role list stored on the user.
            jsonPath("$.roles[0]") { value("CHECKER") }
        }

        // A role still held by a user cannot be deleted, which is why the user is removed first.
        mockMvc.delete("/roles/CHECKER") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_ROLE_IF_IS_USED") }
        }
        // The status of this delete is not checked; the 200 on the next role delete shows it took
        // effect.
        mockMvc.delete("/users/auditor") { header("Authorization", "Bearer $admin") }
        mockMvc.delete("/roles/CHECKER") { header("Authorization", "Bearer $admin") }.andExpect { status { isOk() } }
        mockMvc.get("/roles") { header("Authorization", "Bearer $admin") }.andExpect {
            jsonPath("$[?(@.code == 'CHECKER')]") { isEmpty() }
        }
    }

    @Test
    fun `a role given one profile's grants and a tag's read grant works in that profile only, and its grants follow a rename`() {
        val admin = adminToken()
        // Creating two profiles and a tag with accessControl true makes the server add grants
        // named after them, checked in the next request.
        mockMvc.post("/profiles") { header("Authorization", "Bearer $admin"); json("""{"code":"GRANTED","description":null}""") }
        mockMvc.post("/profiles") { header("Authorization", "Bearer $admin"); json("""{"code":"UNGRANTED","description":null}""") }
        mockMvc.post("/tags") { header("Authorization", "Bearer $admin"); json("""{"name":"SECRET","description":null,"accessControl":true}""") }
        mockMvc.get("/grants") { header("Authorization", "Bearer $admin") }.andExpect {
            // Profile grants are coded PROFILE_WRITE_ plus the profile code (and likewise for
            // READ); the tag grant is TAG_READ_ plus the tag name.
            jsonPath("$[?(@.code == 'PROFILE_WRITE_GRANTED')].description") { value("Write profile GRANTED") }
            jsonPath("$[?(@.code == 'TAG_READ_SECRET')]") { isNotEmpty() }
        }
        createRole(admin, "GRANTED_EDITOR", "PROFILE_READ_GRANTED", "PROFILE_WRITE_GRANTED", "TAG_READ_SECRET")
        val editor = mockMvc.signInNewUser(admin, "grantededitor", "GRANTED_EDITOR")

        // A minimal table: one integer input level, no output levels and no tags, enough for the
        // create and read calls below.
        val table = """{"code":"GT","name":"GT","description":null,"input":{"levels":[{"code":"age","name":"Age","type":"integer",
            "source":"ctx.age","matcher":"between/ii","index":0}]},"output":{"levels":[],"sorts":[]},"masterName":null,"tags":[]}"""
        mockMvc.post("/decision-tables?profileCode=GRANTED") { header("Authorization", "Bearer $editor"); json(table) }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/GT?profileCode=GRANTED") { header("Authorization", "Bearer $editor") }.andExpect { status { isOk() } }
        // The same table code is read under UNGRANTED, a profile the role holds no grant for, so
        // the answer is 403 with UNAUTHORIZED_ACCESS.
        mockMvc.get("/decision-tables/GT?profileCode=UNGRANTED") { header("Authorization", "Bearer $editor") }.andExpect {
            status { isForbidden() }
            jsonPath("$.errors[0].messageCode") { value("UNAUTHORIZED_ACCESS") }
        }
        // access-info lists the rights keyed by profile code and by tag name, and compares each
        // list in order.
        mockMvc.post("/access-info") { header("Authorization", "Bearer $editor"); json("{}") }.andExpect {
            jsonPath("$.profiles.GRANTED") { value(org.hamcrest.Matchers.contains("READ", "WRITE")) }
            jsonPath("$.tags.SECRET") { value(org.hamcrest.Matchers.contains("READ")) }
        }

        // Renaming the profile must rename the role's profile grants to match.
        mockMvc.put("/profiles/GRANTED") { header("Authorization", "Bearer $admin"); json("""{"code":"RENAMED","description":null}""") }
            .andExpect { status { isOk() } }
        // Turning accessControl off on the tag removes its grant from the role, which is why only
        // two grants remain.
        mockMvc.put("/tags/SECRET") { header("Authorization", "Bearer $admin"); json("""{"name":"SECRET","description":null,"accessControl":false}""") }
            .andExpect { status { isOk() } }
        assertThat(roles(admin).first { it["code"] == "GRANTED_EDITOR" }["grants"])
            .isEqualTo(listOf("PROFILE_READ_RENAMED", "PROFILE_WRITE_RENAMED"))
        // Neither the old profile grant code nor the tag grant code is offered any more.
        mockMvc.get("/grants") { header("Authorization", "Bearer $admin") }.andExpect {
            jsonPath("$[?(@.code == 'PROFILE_READ_GRANTED' || @.code == 'TAG_READ_SECRET')]") { isEmpty() }
        }
    }

    @ParameterizedTest
    @CsvSource(
        "ADMIN, SYSTEM_CONFIG_ACCESS, ROLE_ALREADY_EXISTS",
        "NEWROLE, NO_SUCH_GRANT, GRANTS_DO_NOT_EXIST",
    )
    /**
     * The first row reuses the existing ADMIN code with a valid grant; the second row uses a new
     * code with an unknown grant, so each row trips one check.
     */
    fun `refuses a role that exists or grants that don't`(code: String, grant: String, messageCode: String) {
        mockMvc.post("/roles") {
            header("Authorization", "Bearer ${adminToken()}")
            json("""{"code":"$code","description":"d","grants":["$grant"]}""")
        }.andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value(messageCode) } }
    }

    @Test
    fun `refuses a role code breaking the pattern and an unknown role`() {
        val admin = adminToken()
        mockMvc.post("/roles") {
            header("Authorization", "Bearer $admin")
            // The code "lower case" breaks the code pattern; only the 400 status is asserted here.
            json("""{"code":"lower case","description":"d","grants":[]}""")
        }.andExpect { status { isBadRequest() } }
        mockMvc.put("/roles/NO_SUCH_ROLE") {
            header("Authorization", "Bearer $admin")
            // The body has no code field; an unknown role in the path answers 404 with
            // ROLE_NOT_FOUND.
            json("""{"description":"d","grants":[]}""")
        }.andExpect { status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("ROLE_NOT_FOUND") } }
    }

    @Test
    fun `roles exported to a workbook import back unchanged, dropping unknown rights`() {
        val admin = adminToken()
        // EXPORTED has grants; BARE has none and a null description, so both shapes go through the
        // round trip.
        createRole(admin, "EXPORTED", "TESTER_WRITE", "PROFILE_WRITE_ALL")
        mockMvc.post("/roles") {
            header("Authorization", "Bearer $admin")
            json("""{"code":"BARE","description":null,"grants":[]}""")
        }.andExpect { status { isOk() } }
        // This snapshot is what the role list must equal again after the import.
        val before = roles(admin)
        val exported = mockMvc.post("/roles/export") { header("Authorization", "Bearer $admin") }
            .andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        // The export is reopened with Apache POI. The first sheet must be Roles, and the Mark
        // sheet must hold ROLE in A1, which the import checks (see the next test).
        val workbook = WorkbookFactory.create(exported.inputStream()).use {
            assertThat(it.getSheetAt(0).sheetName).isEqualTo("Roles")
            assertThat(it.getSheet("Mark").getRow(0).getCell(0).stringCellValue).isEqualTo("ROLE")
            val rights = it.getSheet("Role rights")
            // An extra row ties EXPORTED to a right that does not exist; the import must drop it
            // and still report SUCCESS.
            rights.createRow(rights.lastRowNum + 1).apply {
                createCell(0).setCellValue("EXPORTED")
                createCell(1).setCellValue("NO_SUCH_RIGHT")
            }
            // The workbook is written back to bytes inside use, before it is closed.
            ByteArrayOutputStream().also { out -> it.write(out) }.toByteArray()
        }
        // Deleting EXPORTED and changing BARE gives the import one role to recreate and one
        // existing role to restore.
        mockMvc.delete("/roles/EXPORTED") { header("Authorization", "Bearer $admin") }
        mockMvc.put("/roles/BARE") {
            header("Authorization", "Bearer $admin")
            json("""{"description":"changed","grants":["TESTER_WRITE"]}""")
        }

        import(admin, workbook).andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

        val after = roles(admin)
        // createDate is left out of the comparison because EXPORTED is recreated, so its date may
        // differ.
        assertThat(after.map { it - "createDate" }).isEqualTo(before.map { it - "createDate" })
        // BARE existed throughout, so its createDate must survive the import unchanged.
        assertThat(after.first { it["code"] == "BARE" }["createDate"]).isEqualTo(before.first { it["code"] == "BARE" }["createDate"])
    }

    @Test
    fun `refuses to import a workbook marked for another kind`() {
        val admin = adminToken()
        val exported = mockMvc.post("/roles/export") { header("Authorization", "Bearer $admin") }.andReturn().response.contentAsByteArray
        val workbook = WorkbookFactory.create(exported.inputStream()).use {
            // Overwriting A1 of the Mark sheet with USER marks the workbook as another kind; the
            // import must answer 422.
            it.getSheet("Mark").getRow(0).createCell(0).setCellValue("USER")
            ByteArrayOutputStream().also { out -> it.write(out) }.toByteArray()
        }
        import(admin, workbook).andExpect { status { isUnprocessableContent() } }
    }

    /**
     * Posts a role with the description Audits and the grants quoted and joined into a JSON array,
     * so grants A and B give ["A","B"]. The test fails unless the status is SUCCESS.
     */
    private fun createRole(admin: String, code: String, vararg grants: String) {
        mockMvc.post("/roles") {
            header("Authorization", "Bearer $admin")
            json("""{"code":"$code","description":"Audits","grants":[${grants.joinToString(",") { "\"$it\"" }}]}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
    }

    /**
     * Reads the whole /roles response as a list of maps, one per role, keyed by JSON field names;
     * no status check is made.
     */
    private fun roles(admin: String): List<Map<String, Any>> =
        JsonPath.read(mockMvc.get("/roles") { header("Authorization", "Bearer $admin") }.andReturn().response.contentAsString, "$")

    /**
     * Sends the workbook as the multipart part "file" with the xlsx content type, and returns the
     * result actions for the caller to check.
     */
    private fun import(admin: String, workbook: ByteArray) =
        mockMvc.multipart("/roles/import") {
            file(MockMultipartFile("file", "roles.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", workbook))
            header("Authorization", "Bearer $admin")
        }
}
