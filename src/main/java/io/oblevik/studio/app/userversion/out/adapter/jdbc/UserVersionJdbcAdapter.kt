/*
 * Stores and reads, per signed-in user, which version of each region they have chosen to view, and
 * joins those choices with the region list from GetRegionListPort. Reading overlays the stored
 * choices on each region's versions, changing a choice turns a region code and version number into
 * ids through the same list before writing, and restoring deletes the user's rows for one
 * profile's regions. Every query is keyed by securityProvider.currentUserLogin, so one adapter
 * instance serves all users.
 */
package io.oblevik.studio.app.userversion.out.adapter.jdbc

import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionsNotFoundException
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionEvent
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionViewPort
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsEvent
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionEvent
import io.oblevik.studio.app.userversion.out.port.RestoreSystemVersionPort
import io.oblevik.studio.app.userversion.out.port.UserRegionView
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The region versions the signed-in user has chosen to view (table user_version). Without a choice
 * for a region, the user views its system-active version.
 */
@Component
class UserVersionJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
    private val getRegionListPort: GetRegionListPort,
) : GetUserVersionsPort, ChangeUserVersionViewPort, RestoreSystemVersionPort {

    /**
     * Builds one view per region of the event's profile, marking userActive from the user's stored
     * choice for that region.
     */
    override fun handle(event: GetUserVersionsEvent): List<UserRegionView> {
        // Loads the user's choices across all profiles as a region_id to version_id map; regions
        // outside the requested profile are simply never looked up.
        val chosen = jdbcClient.sql("SELECT region_id, version_id FROM user_version WHERE user_login = :user")
            .param("user", securityProvider.currentUserLogin)
            .query { rs, _ -> rs.getInt("region_id") to rs.getInt("version_id") }.list().toMap()
        // A stored version id that is not among the region's versions is dropped, so the region
        // falls back to its system-active version rather than showing no active version; e.g. a
        // choice of 7 for a region with versions 3 and 4 gives null here.
        return getRegionListPort.handle(GetRegionListEvent(event.profileCode)).map { region ->
            val choice = chosen[region.id]?.takeIf { id -> region.versions.any { it.id == id } }
            // With a valid choice exactly that version is userActive, otherwise userActive copies
            // systemActive.
            UserRegionView(region.code, region.versions.map { version ->
                UserRegionView.UserVersionView(
                    number = version.number,
                    description = version.description,
                    userActive = if (choice != null) version.id == choice else version.systemActive,
                    systemActive = version.systemActive,
                )
            })
        }
    }

    /**
     * Both the region code and the version number are resolved within the event's profile, so an
     * unknown one throws before anything is written.
     */
    override fun handle(event: ChangeUserVersionEvent) {
        val region = getRegionListPort.handle(GetRegionListEvent(event.profileCode)).firstOrNull { it.code == event.regionCode }
            ?: throw RegionNotFoundException(event.regionCode, event.profileCode)
        val version = region.versions.firstOrNull { it.number == event.versionNumber }
            ?: throw RegionVersionsNotFoundException(event.regionCode, event.profileCode, setOf(event.versionNumber))
        // MERGE with KEY (user_login, region_id) upserts, so choosing again for the same region
        // replaces the earlier row instead of adding one.
        jdbcClient.sql(
            """MERGE INTO user_version (user_login, region_id, version_id) KEY (user_login, region_id)
               VALUES (:user, :regionId, :versionId)"""
        ).param("user", securityProvider.currentUserLogin).param("regionId", region.id).param("versionId", version.id).update()
    }

    /**
     * Clears the user's choices for the regions of the event's profile.
     */
    override fun handle(event: RestoreSystemVersionEvent) {
        // The subquery limits the delete to regions of the event's profile, so choices in other
        // profiles remain; when the user has no rows, nothing is deleted.
        jdbcClient.sql("DELETE FROM user_version WHERE user_login = :user AND region_id IN (SELECT id FROM region WHERE profile_code = :profile)")
            .param("user", securityProvider.currentUserLogin).param("profile", event.profileCode).update()
    }
}
