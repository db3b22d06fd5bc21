/*
 * Names the entries of a snapshot zip, so the export that writes it and the import that reads it
 * agree on paths. Folder constants end in a slash and file-name constants are bare, so a full
 * entry name is built by joining them.
 */
package io.oblevik.studio.app.snapshot.out.adapter.zip

/**
 * The layout of a snapshot zip, which the export writes and the import reads. Each element kind is
 * kept in its own package's export format:
 *
 * - `snapshot.json`: the [Manifest], naming the profiles the snapshot holds and the kinds it took;
 * - `tags.xlsx`: the tag export;
 * - `global/decision-tables.zip`, `global/functions.zip`, `global/flows.zip`: the elements of no
 *   profile (global) that the exported profiles see, as the list exports of their packages write
 *   them;
 * - `profiles/<code>/regions.xlsx`: the profile's regions, versions and schedule;
 * - `profiles/<code>/context.txt`: its context types (the context text format);
 * - `profiles/<code>/domain.xml`: its domain definition and configuration (the domain XML);
 * - `profiles/<code>/decision-tables.zip`, `functions.zip`, `flows.zip`: its own elements.
 *
 * A part the export had nothing for is left out.
 */
object SnapshotLayout {
    const val MANIFEST = "snapshot.json"
    const val TAGS = "tags.xlsx"
    /**
     * The three element file names below are reused under this folder for global elements, e.g.
     * GLOBAL + FLOWS gives "global/flows.zip".
     */
    const val GLOBAL = "global/"
    const val PROFILES = "profiles/"
    /**
     * These file names are relative to a profile folder: profile("P1") + DOMAIN gives
     * "profiles/P1/domain.xml".
     */
    const val REGIONS = "regions.xlsx"
    const val CONTEXT = "context.txt"
    const val DOMAIN = "domain.xml"
    const val DECISION_TABLES = "decision-tables.zip"
    const val FUNCTIONS = "functions.zip"
    const val FLOWS = "flows.zip"

    /** The folder of a profile's parts. */
    fun profile(code: String) = "$PROFILES$code/"

    /**
     * The profiles of a snapshot, with their descriptions, and the element kinds the export took
     * (a kind it took may have no part, when no element was selected).
     */
    data class Manifest(
        val profiles: List<Profile>,
        val decisionTables: Boolean = false,
        val functions: Boolean = false,
        val flows: Boolean = false,
    ) {
        /**
         * The code is what profile(code) turns into a folder name, and the description may be
         * null.
         */
        data class Profile(val code: String, val description: String?)
    }
}
