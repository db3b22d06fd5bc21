/*
 * Tests the administrator's lock endpoints against locks taken directly through the JDBC lock
 * adapters. While a lock is held, the blocked work-session actions fail with specific message
 * codes, and only an admin may list locks. After release, the lock list is empty and the action
 * succeeds.
 */
package io.oblevik.studio.app.administration

import io.oblevik.studio.app.administration.out.adapter.jdbc.SnapshotImportLockJdbcAdapter
import io.oblevik.studio.app.administration.out.adapter.jdbc.WorkSessionLockJdbcAdapter
import io.oblevik.studio.app.worksession.WorkSessionSupport
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

/**
 * The locks an administrator lists and releases; here they are held as a publish or an import
 * running elsewhere would hold them.
 */
class AdministrationTest : WorkSessionSupport() {
    @Autowired
    private lateinit var workSessionLock: WorkSessionLockJdbcAdapter

    @Autowired
    private lateinit var importLock: SnapshotImportLockJdbcAdapter

    @Test
    fun `a held work-session lock stops publishing until an administrator releases it`() {
        val heidi = user("ws_heidi")
        createTable(heidi, "WS_LOCKED")
        val id = openSession(heidi)
        // The lock is taken directly on the adapter under a fixed id, which the listing must
        // report back unchanged.
        workSessionLock.acquire(4711)
        mockMvc.get("/administration/work-session-locks") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$[0].workSessionId") { value(4711) }
            // The server id and the acquisition date only need to be present, because their values
            // vary.
            jsonPath("$[0].serverId") { isNotEmpty() }
            jsonPath("$[0].acquireLockDate") { isNotEmpty() }
        }
        // While the lock is held, publishing is refused with 400 and the WORK_SESSION_LOCKED code.
        publish(heidi, id).andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_LOCKED") }
        }
        // A user without admin rights may not list locks.
        mockMvc.get("/administration/work-session-locks") { auth(heidi) }.andExpect { status { isForbidden() } }
        mockMvc.post("/administration/work-session-locks/release") { auth(); json("""{"workSessionId":4711}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // An empty array proves that the release removed the only lock.
        mockMvc.get("/administration/work-session-locks") { auth() }.andExpect { jsonPath("$") { isEmpty() } }
        // This must come after the release; before it, the same call was refused.
        publish(heidi, id).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
    }

    @Test
    fun `a held snapshot-import lock stops publishing, rejecting and removing until an administrator releases it`() {
        val ivan = user("ws_ivan")
        createTable(ivan, "WS_IMPORTING")
        val id = openSession(ivan)
        // The lock is held as the user importer for the file snapshot.zip, and the listing must
        // echo both values.
        importLock.acquire("importer", "snapshot.zip")
        mockMvc.get("/administration/snapshot-locks") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$[0].username") { value("importer") }
            jsonPath("$[0].description") { value("snapshot.zip") }
            jsonPath("$[0].serverId") { isNotEmpty() }
        }
        // Publish, reject and element delete are each refused with their own concurrent-import
        // code.
        publish(ivan, id).andExpect {
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_PUBLISHING") }
        }
        mockMvc.post("/work-sessions/reject") { auth(ivan); json("""{"sessions":[{"id":$id}]}""") }.andExpect {
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING") }
        }
        mockMvc.post("/work-sessions/$id/elements/delete") { auth(ivan); json("""{"workSessionElementIds":[1]}""") }.andExpect {
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING_ELEMENT") }
        }
        // A blank user name is refused with 400.
        mockMvc.post("/administration/snapshot-locks/release") { auth(); json("""{"userName":" "}""") }
            .andExpect { status { isBadRequest() } }
        // The lock is released under the name it was acquired with.
        mockMvc.post("/administration/snapshot-locks/release") { auth(); json("""{"userName":"importer"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/administration/snapshot-locks") { auth() }.andExpect { jsonPath("$") { isEmpty() } }
        // With the import lock gone, rejecting the session now succeeds.
        mockMvc.post("/work-sessions/reject") { auth(ivan); json("""{"sessions":[{"id":$id}]}""") }
            .andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
    }
}
