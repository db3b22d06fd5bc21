/*
 * read turns the uploaded zip into a Snapshot, keeping every part in memory by name and mapping
 * each source profile to its target. import walks that snapshot in a fixed order and collects one
 * Entry per element or failed part. Every part goes through part, which runs it in a transaction
 * and turns a failure into an ERROR entry, so later parts still run. elements handles the three
 * code-based kinds for the global folder and for each profile. It tracks the codes the snapshot
 * held, so that SnapshotElementRemover can drop the rest. The small converters map each element
 * package's own statuses onto ImportStatus.
 */
package io.oblevik.studio.app.snapshot.out.adapter.zip

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.context.out.port.CreateContextTypeEvent
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.context.out.port.ImportContextEvent
import io.oblevik.studio.app.context.out.port.ImportContextPort
import io.oblevik.studio.app.context.usecases.validation.ContextDefinitionFormat
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.ImportZipDecisionTablesPort
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainConfigurationFileAdapter
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.flow.out.port.ImportFlowsEvent
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.usecase.import_.FlowsZipReader
import io.oblevik.studio.app.function.out.port.ImportFunctionsEvent
import io.oblevik.studio.app.function.out.port.ImportFunctionsPort
import io.oblevik.studio.app.function.usecases.FunctionsZipReader
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.profile.out.port.CreateProfileEvent
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.ImportRegionEvent
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.app.region.usecase.RegionExcelReader
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand.ConfigOverwrittenRequest
import io.oblevik.studio.app.snapshot.out.adapter.zip.SnapshotLayout.Manifest
import io.oblevik.studio.app.tag.`in`.usecase.TagExcelReader
import io.oblevik.studio.app.tag.out.port.ImportTagEvent
import io.oblevik.studio.app.tag.out.port.ImportTagPort
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.context.ContextTypeFactory
import io.oblevik.studio.domain.domainconfiguration.ImportResult.GroupImportStatus
import io.oblevik.studio.domain.hdomain.DomainTypeFactory
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.tag.TagImportResult
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.stereotype.Component
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.lang.reflect.UndeclaredThrowableException
import java.util.zip.ZipInputStream
import io.oblevik.studio.app.common.ImportStatus as ElementImportStatus

/**
 * Reads a snapshot zip (the layout of [SnapshotLayout]) and imports its parts with the element
 * packages' own readers and import ports, as the caller (the job's owner): tags first, then the
 * global elements, then each profile (created when missing) with its regions, context types,
 * domain, decision tables, functions and flows. Each part is imported in a transaction of its own;
 * a part that fails as a whole is one ERROR entry, the others go on. Decision tables, functions,
 * flows and domain elements land in the caller's work session, as their own imports put them;
 * tags, profiles, regions, context types and domain types are written at once. The options may
 * have the elements of a profile the snapshot does not hold removed ([SnapshotElementRemover]).
 */
@Component
class SnapshotImportAdapter(
    private val getProfilesPort: GetProfilesPort,
    private val createProfilePort: CreateProfilePort,
    private val createDomainTypePort: CreateDomainTypePort,
    private val createContextTypePort: CreateContextTypePort,
    private val importTagPort: ImportTagPort,
    private val regionExcelReader: RegionExcelReader,
    private val importRegionPort: ImportRegionPort,
    private val importContextPort: ImportContextPort,
    private val importDomainConfigurationPort: ImportDomainConfigurationPort,
    private val importZipDecisionTablesPort: ImportZipDecisionTablesPort,
    private val functionsZipReader: FunctionsZipReader,
    private val importFunctionsPort: ImportFunctionsPort,
    private val flowsZipReader: FlowsZipReader,
    private val importFlowsPort: ImportFlowsPort,
    private val remover: SnapshotElementRemover,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val objectMapper: ObjectMapper,
    labelMessageFactory: LabelMessageFactory,
    transactionManager: PlatformTransactionManager,
) {
    private val tagExcelReader = TagExcelReader(labelMessageFactory)
    /**
     * With the template's default settings, each part joins a running transaction or else starts a
     * new one. That transaction commits when the part returns and rolls back when it throws.
     */
    private val transaction = TransactionTemplate(transactionManager)

    /** A snapshot read and checked: its parts by name, and the profile each of its profiles goes to. */
    class Snapshot(val manifest: Manifest, val parts: Map<String, ByteArray>, val targets: Map<String, String>)

    /**
     * One element (or part) as its importer reported it: [inSession] when it landed in the work
     * session, [deleted] when the import removed it.
     */
    data class Entry(
        val type: ImportedElementType,
        val path: String?,
        val status: ImportStatus,
        val message: String?,
        val inSession: Boolean,
        val deleted: Boolean = false,
    )

    /**
     * Reads the zip; throws [IllegalArgumentException] when it is not a snapshot, or when a profile
     * code is given for a snapshot of several profiles (each goes to its own profile without one).
     */
    fun read(payload: ByteArray, profileCode: String?): Snapshot {
        // Parts keep zip order, a name that occurs twice keeps its last content, and directory
        // entries are skipped.
        val parts = linkedMapOf<String, ByteArray>()
        ZipInputStream(payload.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { parts[it.name] = zip.readAllBytes() }
        }
        // A zip without the manifest is rejected before anything is imported.
        val manifestBytes = requireNotNull(parts[SnapshotLayout.MANIFEST]) { "Not a snapshot: the zip holds no ${SnapshotLayout.MANIFEST}" }
        // Any manifest parse failure becomes an IllegalArgumentException, which the runner logs as
        // an expected rejection.
        val manifest = runCatching { objectMapper.readValue<Manifest>(manifestBytes) }
            .getOrElse { throw IllegalArgumentException("Not a snapshot: ${SnapshotLayout.MANIFEST} cannot be read", it) }
        // A target code is allowed only for a single profile; a snapshot with no profiles also
        // accepts one, which then maps nothing.
        require(profileCode == null || manifest.profiles.size <= 1) {
            "The snapshot holds ${manifest.profiles.size} profiles; import it without a profile code"
        }
        // Example: a snapshot of profile A read with profile code B maps A to B, and without a
        // code every profile maps to itself. Zip folders keep the source code.
        return Snapshot(manifest, parts, manifest.profiles.associate { it.code to (profileCode ?: it.code) })
    }

    /**
     * A failed part never makes this throw; it shows up as an ERROR entry in the returned list,
     * which is in import order.
     */
    fun import(snapshot: Snapshot, options: ConfigOverwrittenRequest?): List<Entry> {
        val entries = mutableListOf<Entry>()
        // Tags and the global elements are imported once, before any profile.
        snapshot.parts[SnapshotLayout.TAGS]?.let { entries += part(ImportedElementType.TAG, SnapshotLayout.TAGS) { tags(it) } }
        elements(snapshot, SnapshotLayout.GLOBAL, null, options, entries)
        // Existing profiles are read once before any profile is created, so each target is checked
        // against the profiles present at the start.
        val existing = getProfilesPort.handle().map { it.profile.code }.toSet()
        snapshot.manifest.profiles.forEach { profile ->
            val target = snapshot.targets.getValue(profile.code)
            val folder = SnapshotLayout.profile(profile.code)
            // The profile and its two root types are created in this part's one transaction, so
            // they succeed or fail together.
            entries += part(ImportedElementType.PROFILE, target) {
                if (target in existing) {
                    // An existing profile is kept as it is; its description is not updated.
                    listOf(Entry(ImportedElementType.PROFILE, target, ImportStatus.SKIP, "Exists", false))
                } else {
                    createProfilePort.handle(CreateProfileEvent(target, profile.description, null))
                    // with the root domain type and root context type a profile is made with
                    DomainTypeFactory.createDefaultRootDomainType().let {
                        createDomainTypePort.handle(CreateDomainTypeEvent(target, it.code, it.name, it.description, it.root, listOf(), listOf()))
                    }
                    createContextTypePort.handle(CreateContextTypeEvent(ContextTypeFactory.createDefaultRootContextType(), target))
                    listOf(Entry(ImportedElementType.PROFILE, target, ImportStatus.OK, "Created", false))
                }
            }
            // The profile part yields exactly one entry, so the last entry tells whether the
            // profile is usable; otherwise the rest of this profile is skipped.
            if (entries.last().status == ImportStatus.ERROR) return@forEach
            snapshot.parts[folder + SnapshotLayout.REGIONS]?.let {
                // Region entries are reported under the PROFILE type. The source code is passed so
                // that the file's rows can be moved to the target.
                entries += part(ImportedElementType.PROFILE, "$target:${SnapshotLayout.REGIONS}") { regions(it, profile.code, target) }
            }
            snapshot.parts[folder + SnapshotLayout.CONTEXT]?.let {
                entries += part(ImportedElementType.CONTEXT, "$target:${SnapshotLayout.CONTEXT}") { context(it, target) }
            }
            snapshot.parts[folder + SnapshotLayout.DOMAIN]?.let {
                entries += part(ImportedElementType.DOMAIN, "$target:${SnapshotLayout.DOMAIN}") {
                    // Unused domain elements are removed only when the options ask for it; without
                    // options nothing is removed.
                    domain(it, target, options?.domainConfig?.removeNotIncludedInSnapshot == true)
                }
            }
            // The profile's decision tables, functions and flows come last, after its regions,
            // context and domain.
            elements(snapshot, folder, target, options, entries)
        }
        return entries
    }

    /**
     * The decision tables, functions and flows of one folder, into [profileCode] (null: global).
     * Into a profile, a kind the snapshot took and the options say to trim loses the elements the
     * snapshot does not hold (when its part, if any, could be read).
     */
    private fun elements(snapshot: Snapshot, folder: String, profileCode: String?, options: ConfigOverwrittenRequest?, entries: MutableList<Entry>) {
        // Paths inside a profile start with the target code and a colon; global paths have no
        // prefix.
        val prefix = profileCode?.let { "$it:" }.orEmpty()
        val manifest = snapshot.manifest
        // held gathers the codes the snapshot holds for one kind, and null turns removal off for
        // that kind. It starts empty, so when the manifest lists a kind but the zip has no part
        // for it, every own element of that kind is removed.
        var held: MutableSet<String>? = mutableSetOf()
        snapshot.parts[folder + SnapshotLayout.DECISION_TABLES]?.let { bytes ->
            entries += part(ImportedElementType.DECISION_TABLE, prefix + SnapshotLayout.DECISION_TABLES, { held = null }) {
                importZipDecisionTablesPort.handle(ImportZipDecisionTablesEvent(SnapshotPart(SnapshotLayout.DECISION_TABLES, bytes), profileCode))
                    .report.onEach { result -> if (result.code == null && result.status == ElementImportStatus.ERROR) held = null else result.code?.let { held?.add(it) } }
                    .map { entry(ImportedElementType.DECISION_TABLE, prefix + (it.code ?: it.filename), it.status, it.info) }
            }
        }
        // Removal needs a target profile (never for the global folder), the kind in the manifest
        // and the option. It runs after the import, in a part of its own.
        options?.decisionTableConfig?.takeIf { profileCode != null && manifest.decisionTables && it.removeNotIncludedInSnapshot }?.let { config ->
            held?.let { codes -> entries += part(ImportedElementType.DECISION_TABLE, prefix + SnapshotLayout.DECISION_TABLES) {
                remover.decisionTables(profileCode!!, codes, SnapshotElementRemover.Removal(config.forceDelete, config.searchWithinMatrix))
            } }
        }
        // held is reset for each kind, so one kind's codes or failure never affect another.
        held = mutableSetOf()
        snapshot.parts[folder + SnapshotLayout.FUNCTIONS]?.let { bytes ->
            entries += part(ImportedElementType.FUNCTION, prefix + SnapshotLayout.FUNCTIONS, { held = null }) {
                // Functions are bound to the target profile, or to none for the global folder,
                // before they are imported.
                val functions = functionsZipReader.read(SnapshotPart(SnapshotLayout.FUNCTIONS, bytes)).map { it.copy(profileCode = profileCode) }
                // Codes are held as soon as the file is read, so a function the import reports as
                // failed is still not removed.
                functions.forEach { held?.add(it.code) }
                importFunctionsPort.handle(ImportFunctionsEvent(functions, profileCode))
                    .report.map { entry(ImportedElementType.FUNCTION, prefix + it.code, it.status, it.info) }
            }
        }
        options?.functionConfig?.takeIf { profileCode != null && manifest.functions && it.removeNotIncludedInSnapshot }?.let { config ->
            held?.let { codes -> entries += part(ImportedElementType.FUNCTION, prefix + SnapshotLayout.FUNCTIONS) {
                remover.functions(profileCode!!, codes, SnapshotElementRemover.Removal(config.forceDelete, config.searchWithinMatrix))
            } }
        }
        held = mutableSetOf()
        snapshot.parts[folder + SnapshotLayout.FLOWS]?.let { bytes ->
            entries += part(ImportedElementType.FLOW, prefix + SnapshotLayout.FLOWS, { held = null }) {
                // The reader is also given the target profile, and each flow is then bound to it.
                val flows = flowsZipReader.read(SnapshotPart(SnapshotLayout.FLOWS, bytes), profileCode).map { it.copy(profileCode = profileCode) }
                flows.forEach { held?.add(it.code) }
                // Report paths show flow codes without their prefix.
                importFlowsPort.handle(ImportFlowsEvent(flows, profileCode))
                    .report.map { entry(ImportedElementType.FLOW, prefix + FlowPrefix.withoutPrefix(it.code), it.status, it.info) }
            }
        }
        options?.flowConfig?.takeIf { profileCode != null && manifest.flows && it.removeNotIncludedInSnapshot }?.let { config ->
            held?.let { codes -> entries += part(ImportedElementType.FLOW, prefix + SnapshotLayout.FLOWS) {
                remover.flows(profileCode!!, codes, SnapshotElementRemover.Removal(config.forceDelete, config.searchWithinMatrix))
            } }
        }
    }

    /**
     * Each tag goes through its own port call within this part's transaction, and the three tag
     * statuses map one to one.
     */
    private fun tags(bytes: ByteArray): List<Entry> =
        WorkbookFactory.create(bytes.inputStream()).use(tagExcelReader::read).map { tag ->
            val result = importTagPort.handle(ImportTagEvent(tag))
            val status = when (result.status) {
                TagImportResult.Status.SUCCESS -> ImportStatus.OK
                TagImportResult.Status.SKIP -> ImportStatus.SKIP
                TagImportResult.Status.ERROR -> ImportStatus.ERROR
            }
            Entry(ImportedElementType.TAG, result.tagName, status, result.message, false)
        }

    /**
     * The regions of the file, which names the profile they were exported from: its rows are
     * taken as the target profile's. As the region import does, regions without a system-active
     * version are left out.
     */
    private fun regions(bytes: ByteArray, source: String, target: String): List<Entry> {
        // Each row names, in its first column, the profile it was exported from. When the target
        // differs, those cells are rewritten in memory after the header row, so the reader files
        // the rows under the target. Example: rows exported from A and imported into B are read as
        // rows of B.
        val regions = WorkbookFactory.create(bytes.inputStream()).use { workbook ->
            if (source != target) {
                (0 until minOf(REGION_SHEETS, workbook.numberOfSheets)).map(workbook::getSheetAt).forEach { sheet ->
                    sheet.filter { it.rowNum > 0 }.mapNotNull { it.getCell(0) }
                        .filter { it.cellType == CellType.STRING && it.stringCellValue == source }
                        .forEach { it.setCellValue(target) }
                }
            }
            // The reader returns the regions grouped by profile code.
            regionExcelReader.read(workbook)
        }.mapValues { (_, regions) -> regions.filter { region -> region.versions.any { it.systemActive } } }
        // Every region the reader returned is passed to the import, but entries are made only for
        // the target's.
        importRegionPort.handle(ImportRegionEvent(regions))
        // The import's result is not read, so each remaining region is reported OK; a failure
        // shows up only as the part's ERROR entry.
        return regions[target].orEmpty().map { region: Region ->
            Entry(ImportedElementType.PROFILE, "$target:${region.code}", ImportStatus.OK, "Region with ${region.versions.size} versions", false)
        }
    }

    private fun context(bytes: ByteArray, profileCode: String): List<Entry> {
        // The same UTF-8 text is imported, then parsed again only to name one OK entry per context
        // definition.
        val content = bytes.toString(Charsets.UTF_8)
        importContextPort.handle(ImportContextEvent(content, profileCode))
        return ContextDefinitionFormat.read(content).map { Entry(ImportedElementType.CONTEXT, "$profileCode:${it.name}", ImportStatus.OK, null, false) }
    }

    /** The domain's types are written at once, its elements (paths starting with "/") into the session. */
    private fun domain(bytes: ByteArray, profileCode: String, removeUnused: Boolean): List<Entry> =
        importDomainConfigurationPort.handle(ImportDomainConfigurationEvent(bytes.inputStream(), profileCode, removeUnused))
            .groups.map { group ->
                val status = when (group.status) {
                    // INFO groups count as OK.
                    GroupImportStatus.Status.INFO -> ImportStatus.OK
                    GroupImportStatus.Status.SKIP -> ImportStatus.SKIP
                    GroupImportStatus.Status.WARNING -> ImportStatus.WARNING
                    GroupImportStatus.Status.ERROR -> ImportStatus.ERROR
                }
                // A group with a null code counts as outside the session. A group counts as
                // deleted only when its message is exactly the DELETED marker, which feeds the
                // history's deleted count.
                Entry(
                    ImportedElementType.DOMAIN, "$profileCode:${group.code}", status, group.message, group.code?.startsWith("/") == true,
                    deleted = group.message == DomainConfigurationFileAdapter.DELETED,
                )
            }

    /**
     * Used for decision tables, functions and flows, so every such entry is in the session,
     * skipped and failed ones included; the history counts only OK ones as unpublished.
     */
    private fun entry(type: ImportedElementType, path: String?, status: ElementImportStatus, message: String?) = Entry(
        type, path,
        when (status) {
            ElementImportStatus.INFO -> ImportStatus.OK
            ElementImportStatus.SKIP -> ImportStatus.SKIP
            ElementImportStatus.WARNING -> ImportStatus.WARNING
            ElementImportStatus.ERROR -> ImportStatus.ERROR
        },
        message, true,
    )

    /** Imports one part in a transaction of its own; a part that fails is one ERROR entry (and [failed] runs). */
    private fun part(type: ImportedElementType, path: String, failed: () -> Unit = {}, import: () -> List<Entry>): List<Entry> =
        try {
            // The import block always returns a list, so the assertion only satisfies the
            // template's nullable result.
            transaction.execute { import() }!!
        } catch (exception: Exception) {
            // failed runs before the ERROR entry is built, so elements can turn removal off for a
            // part that never reported.
            failed()
            // A checked exception (a validation of the element's reader) comes wrapped by the template.
            val cause = (exception as? UndeclaredThrowableException)?.undeclaredThrowable as? Exception ?: exception
            // The ERROR entry is outside the session, so a failed part never counts as
            // unpublished.
            listOf(Entry(type, path, ImportStatus.ERROR, message(cause), false))
        }

    /**
     * Studio exceptions are translated by their message code, and validation failures have all
     * their messages joined with "; "; anything else gives its own message or class name.
     */
    private fun message(exception: Exception): String {
        // LocaleContextHolder gives the default locale when none is set on the running thread.
        val locale = LocaleContextHolder.getLocale()
        return when (exception) {
            is StudioException -> localizedMessageFactory.create(exception.messageCode, exception.parameters, locale)
            is BusinessValidationException -> exception.result.messages.joinToString("; ") {
                localizedMessageFactory.create(it.code, it.parameters, locale)
            }
            else -> exception.message ?: exception.javaClass.simpleName
        }
    }

    private companion object {
        /**
         * The number of leading sheets whose first column is rewritten; fewer are scanned when the
         * workbook has fewer sheets.
         */
        const val REGION_SHEETS = 3
    }
}
