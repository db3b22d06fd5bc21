/*
 * Checks the user endpoints: create, read, rename and delete, guards against bad input, password
 * handling, login history, and Excel export and import. Users are made through createUser, which
 * always gives the ADMIN role and a first name taken from the login. Admin's bearer token drives
 * every call. The workbook checks read and edit the exported bytes with Apache POI before
 * importing them again.
 */
package io.oblevik.studio.app.user

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.user.NewUser.signInNewUser
import java.io.ByteArrayOutputStream
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class UserControllerTest : StudioTest() {

    @Test
    fun `creates, reads, updates and deletes a user`() {
        val admin = adminToken()
        // userJson capitalises the login, so the stored first name is "Jane".
        createUser(admin, "jane", "jane@localhost", "J4ne!Password")
        mockMvc.get("/users/jane") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isOk() }
            jsonPath("$.firstName") { value("Jane") }
            jsonPath("$.status") { value("ACTIVE") }
            jsonPath("$.roles[0]") { value("ADMIN") }
        }

        // The put changes the login as well, so afterwards the user is only found as janet.
        mockMvc.put("/users/jane") {
            header("Authorization", "Bearer $admin")
            json("""{"userLogin":"janet","firstName":"Janet","lastName":"Doe","email":"janet@localhost","roles":[]}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/users") { header("Authorization", "Bearer $admin") }.andExpect {
            // Filters return lists, so a match on value compares the single matched item.
            jsonPath("$[?(@.userLogin == 'janet')].email") { value("janet@localhost") }
            jsonPath("$[?(@.userLogin == 'janet')].createdDate") { isNotEmpty() }
            jsonPath("$[?(@.userLogin == 'jane')]") { isEmpty() }
        }

        mockMvc.delete("/users/janet") { header("Authorization", "Bearer $admin") }.andExpect { status { isOk() } }
        // Once deleted, the user reads as 404 with USER_NOT_FOUND.
        mockMvc.get("/users/janet") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isNotFound() }
            jsonPath("$.errors[0].messageCode") { value("USER_NOT_FOUND") }
        }
    }

    @Test
    fun `a renamed user keeps the open work session, under a login as long as the request takes`() {
        val admin = adminToken()
        val ed = mockMvc.signInNewUser(admin, "ed", "ADMIN")
        // Creating a flow as ed gives ed an open work session.
        mockMvc.post("/flows") { header("Authorization", "Bearer $ed"); json("""{"code":"edFlow","description":null,"tags":[],"body":null}""") }
            .andExpect { status { isOk() } }
        // A 200-character login makes sure the rename copes with a long value.
        val login = "e".repeat(200)
        mockMvc.put("/users/ed") {
            header("Authorization", "Bearer $admin")
            json("""{"userLogin":"$login","firstName":"Ed","lastName":"Doe","email":"ed@localhost","roles":["ADMIN"]}""")
        }.andExpect { status { isOk() } }
        // The open session is found under the new login, so it moved with the rename.
        mockMvc.get("/work-sessions?status=OPEN&userName=$login") { header("Authorization", "Bearer $admin") }
            .andExpect { jsonPath("$.total") { value(1) } }
    }

    @Test
    fun `refuses to delete yourself, a duplicate login and unknown roles`() {
        val admin = adminToken()
        // Admin cannot delete its own account (400).
        mockMvc.delete("/users/$ADMIN") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("CANNOT_REMOVE_YOURSELF") }
        }
        mockMvc.post("/users") {
            header("Authorization", "Bearer $admin")
            // Reusing an existing login is refused with 400.
            json(userJson(ADMIN, "other@localhost", "Oth3r!Password", "ADMIN"))
        }.andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("USER_ALREADY_EXISTS") } }
        mockMvc.post("/users") {
            header("Authorization", "Bearer $admin")
            // An unknown role is refused with 404.
            json(userJson("nobody", "nobody@localhost", "N0body!Password", "NO_SUCH_ROLE"))
        }.andExpect { status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("ROLE_NOT_FOUND") } }
    }

    @Test
    fun `an administrator sets a password, which the user must change, and one breaking the rules is refused`() {
        val admin = adminToken()
        createUser(admin, "mark", "mark@localhost", "M4rk!Password")
        // A password that breaks the rules is refused with 422 and a constraints code.
        mockMvc.post("/users/mark/change-password") {
            header("Authorization", "Bearer $admin")
            json("""{"newPassword":"short"}""")
        }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("PASSWORD_CONSTRAINTS_DO_NOT_MEET") }
        }

        mockMvc.post("/users/mark/change-password") {
            header("Authorization", "Bearer $admin")
            json("""{"newPassword":"N3w!Password-mark"}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // The old password no longer signs in.
        assertThat(login("mark", "M4rk!Password")).isNull()
        // The new password gives 403 with a change token, because the user must replace it, as in
        // NewUser.
        mockMvc.post("/login") { json("""{"username":"mark","password":"N3w!Password-mark"}""") }.andExpect {
            status { isForbidden() }
            jsonPath("$.token") { isNotEmpty() }
        }
    }

    @Test
    fun `keeps the login history of a user`() {
        val admin = adminToken()
        createUser(admin, "lena", "lena@localhost", "L3na!Password")
        // A failed sign-in is also recorded, with status BAD_CREDENTIALS.
        assertThat(login("lena", "wrong-Passw0rd!")).isNull()
        // This login's reply is ignored; only its history entry matters.
        mockMvc.post("/login") { json("""{"username":"lena","password":"L3na!Password"}""") }

        mockMvc.get("/users/lena/login-history") { header("Authorization", "Bearer $admin") }.andExpect {
            status { isOk() }
            // History lists the newest entry first, so the later successful login comes before the
            // failed one.
            jsonPath("$.history[0].status") { value("SUCCESS") }
            jsonPath("$.history[1].status") { value("BAD_CREDENTIALS") }
            jsonPath("$.history[1].date") { isNotEmpty() }
        }
    }

    @Test
    fun `users exported to a workbook import back unchanged`() {
        val admin = adminToken()
        createUser(admin, "olga", "olga@localhost", "0lga!Password")
        val before = users(admin)
        val workbook = export(admin)
        WorkbookFactory.create(workbook.inputStream()).use {
            // Row 1 of the first sheet holds admin: login, names and email in cells 0 to 3, and
            // the password hash in cell 4.
            val row = it.getSheetAt(0).getRow(1)
            assertThat((0..3).map { i -> row.getCell(i).stringCellValue })
                .containsExactly(ADMIN, "Studio", "Administrator", "admin@localhost")
            assertThat(row.getCell(4).stringCellValue).startsWith("{{bcrypt}")
            assertThat(it.getSheet("Mark").getRow(0).getCell(0).stringCellValue).isEqualTo("USER")
        }

        // Olga is deleted so that the import has to recreate her.
        mockMvc.delete("/users/olga") { header("Authorization", "Bearer $admin") }
        import(admin, workbook).andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

        // Every user must match the earlier list once createdDate is dropped from each map.
        assertThat(users(admin).map { it.filterKeys { key -> key != "createdDate" } })
            .isEqualTo(before.map { it.filterKeys { key -> key != "createdDate" } })
        assertThat(login("olga", "0lga!Password")).isNotNull() // the imported hash holds olga's password
    }

    @Test
    fun `refuses to import a workbook with a wrong mark or a row breaking the rules`() {
        val admin = adminToken()
        val wrongMark = WorkbookFactory.create(export(admin).inputStream()).use {
            it.getSheet("Mark").getRow(0).createCell(0).setCellValue("ROLE") // a new cell: the export writes inline strings
            bytes(it)
        }
        import(admin, wrongMark).andExpect { status { isUnprocessableContent() } }

        val noRole = WorkbookFactory.create(export(admin).inputStream()).use {
            // An unknown role code written into cell 6 of admin's row fails validation with a
            // role-not-found code.
            it.getSheetAt(0).getRow(1).createCell(6).setCellValue("NO_SUCH_ROLE")
            bytes(it)
        }
        import(admin, noRole).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("EXCEL_USERS_VALIDATION_ROLE_NOT_FOUND") }
        }
    }

    private fun createUser(admin: String, login: String, email: String, password: String) {
        mockMvc.post("/users") {
            header("Authorization", "Bearer $admin")
            json(userJson(login, email, password, "ADMIN"))
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
    }

    /**
     * The first name is the login with its first letter uppercased. The user always gets a single
     * role and a typed password.
     */
    private fun userJson(login: String, email: String, password: String, role: String) =
        """{"userLogin":"$login","firstName":"${login.replaceFirstChar { it.uppercase() }}","lastName":"Doe",
            "email":"$email","password":"$password","initialPasswordStatus":"TYPE_PASSWORD","roles":["$role"]}"""

    /**
     * Reads the whole user list as one map per user, which the import check compares.
     */
    private fun users(admin: String): List<Map<String, Any>> =
        JsonPath.read(
            mockMvc.get("/users") { header("Authorization", "Bearer $admin") }.andReturn().response.contentAsString,
            "$"
        )

    private fun export(admin: String): ByteArray =
        mockMvc.post("/users/export") { header("Authorization", "Bearer $admin") }
            .andExpect { status { isOk() } }
            .andReturn().response.contentAsByteArray

    /**
     * The workbook is sent as the multipart part named "file".
     */
    private fun import(admin: String, workbook: ByteArray) =
        mockMvc.multipart("/users/import") {
            file(MockMultipartFile("file", "users.xlsx", XLSX, workbook))
            header("Authorization", "Bearer $admin")
        }

    private fun bytes(workbook: org.apache.poi.ss.usermodel.Workbook): ByteArray =
        ByteArrayOutputStream().also { workbook.write(it) }.toByteArray()

    private companion object {
        // The XLSX MIME type sent with the uploaded workbook.
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
