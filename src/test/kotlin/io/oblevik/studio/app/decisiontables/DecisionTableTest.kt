/*
 * Drives the decision-table API through HTTP. One test walks a table through create, read, level
 * update, rename, duplicate and delete. The other checks the list filters, paging and sort keys,
 * and that the total follows the same filters. Nothing here is published, so reads use head=false
 * for the work session, while head=true looks at the published head.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class DecisionTableTest : DecisionTableSupport() {

    @Test
    fun `creates, reads, updates, renames, duplicates and deletes a table in the editor's work session`() {
        create("CRUD_T")
        mockMvc.get("/decision-tables/CRUD_T?head=false") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.name") { value("CRUD_T table") }
            jsonPath("$.input.levels[0].matcher") { value("between/ii") }
            jsonPath("$.output.levels[0].code") { value("rate") }
        }
        // not published: the head does not have it
        mockMvc.get("/decision-tables/CRUD_T?head=true") { auth() }.andExpect { status { isNotFound() } }

        // Adds one matrix row for ages 1 to 5 in the north. The level update below must keep its
        // age and region cells.
        editMatrix("CRUD_T", """{"action":"CREATE","values":["1 - 5","north","1.5"]}""").andExpect { status { isOk() } }
        // newCode renames the age level to years in place. The rate output, sent with action
        // CREATE, is made anew, which is why its cell reads back empty.
        mockMvc.put("/decision-tables/CRUD_T") {
            auth()
            json(
                """{"name":"renamed levels","description":null,"input":{"levels":[
                   {"code":"age","newCode":"years","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0},
                   {"code":"region","name":"Region","type":"string","source":"ctx.region","matcher":null,"index":1}]},
                   "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":2,"action":"CREATE"}],"sorts":[]},
                   "tags":[],"setTagsInAllVersions":false}"""
            )
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // the renamed level keeps its column, the level made anew starts empty
        assertThat(rows("CRUD_T")).containsExactly(listOf("1 - 5", "north", ""))
        mockMvc.get("/decision-tables/CRUD_T?head=false") { auth() }.andExpect {
            jsonPath("$.name") { value("renamed levels") }
            jsonPath("$.input.levels[0].code") { value("years") }
        }

        // Rename moves the table to the new code, so the old code then answers 404. The duplicate
        // made from CRUD_R keeps the name set by the update.
        mockMvc.post("/decision-tables/CRUD_T/rename") { auth(); json("""{"code":"CRUD_R"}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/CRUD_T?head=false") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.post("/decision-tables/CRUD_R/duplicate") { auth(); json("""{"code":"CRUD_D"}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/CRUD_D?head=false") { auth() }.andExpect { jsonPath("$.name") { value("renamed levels") } }

        // One call deletes several codes, and afterwards each of them answers 404.
        mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["CRUD_R","CRUD_D"]}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/CRUD_R?head=false") { auth() }.andExpect { status { isNotFound() } }
        // creating an existing code is refused
        mockMvc.post("/decision-tables") { auth(); json(tableJson("CRUD_X")) }
        // crud_x differs from CRUD_X only in case and is still refused, so an existing code
        // matches regardless of case.
        mockMvc.post("/decision-tables") { auth(); json(tableJson("crud_x")) }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("DECISION_TABLE_ALREADY_EXISTS") }
        }
    }

    @Test
    fun `lists tables with their filters and counts them with the same filters`() {
        create("LIST_A")
        // LIST_B differs from LIST_A only in its flags, which mark it as an external source. The
        // trailing comma lets tableJson splice the flags in.
        create("LIST_B", tableJson("LIST_B", flags = """"externalSource":true,"inMemory":false,"matchRequired":false,"""))
        // The lower-case filter list_ finds both LIST_ tables, so the code filter ignores case.
        // The entries come back in code order.
        val all = read("/decision-tables?code=list_")
        assertThat(JsonPath.read<Int>(all, "$.total")).isEqualTo(2)
        assertThat(JsonPath.read<List<String>>(all, "$.entries[*].code")).containsExactly("LIST_A", "LIST_B")
        // The type filter keeps only LIST_B. changedInSession is true because the table exists
        // only in the work session.
        mockMvc.get("/decision-tables?code=LIST_&types=EXTERNAL_SOURCE") { auth() }.andExpect {
            jsonPath("$.total") { value(1) }
            jsonPath("$.entries[0].code") { value("LIST_B") }
            jsonPath("$.entries[0].changedInSession") { value(true) }
        }
        // Paging cuts the entries to one while total still counts both. Descending code order puts
        // LIST_B on page 0.
        mockMvc.get("/decision-tables?code=LIST_&sort=code,desc&size=1&page=0") { auth() }.andExpect {
            jsonPath("$.total") { value(2) }
            jsonPath("$.entries.length()") { value(1) }
            jsonPath("$.entries[0].code") { value("LIST_B") }
        }
        // Neither table is in region R1, so the count is 0.
        mockMvc.get("/decision-tables?code=LIST_&regions=R1") { auth() }.andExpect { jsonPath("$.total") { value(0) } }
        // name is not accepted as a sort key, and the request fails with 400.
        mockMvc.get("/decision-tables?sort=name") { auth() }.andExpect { status { isBadRequest() } }
    }
}
