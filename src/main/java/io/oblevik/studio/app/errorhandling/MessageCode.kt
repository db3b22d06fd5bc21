/*
 * Catalogues the application's message identifiers for errors and notices. Each constant pairs a
 * dotted string code with a Severity of ERROR, INFO or VALIDATION_ERROR, and the severity falls
 * back to ERROR when an entry does not name one. The enum holds no mutable state and no behaviour
 * beyond these two read-only properties, so a caller picks a constant and reads its code and
 * severity. Several constants share one code, and some build their code by joining string
 * literals. Any lookup therefore matches on the string itself, not on the constant name.
 */
package io.oblevik.studio.app.errorhandling

/**
 * Both constructor parameters are vals, so every constant exposes translationCode and severity as
 * read-only properties fixed at class initialisation. The default argument lets most entries pass
 * only the code. Each constant's ordinal follows declaration order, so inserting an entry mid-list
 * shifts the ordinal of every entry after it. Appending before the closing brace leaves existing
 * ordinals unchanged. Nothing here requires translationCode to be unique across constants.
 */
enum class MessageCode(
    val translationCode: String,
    val severity: Severity = Severity.ERROR,
) {
    /**
     * Entries that pass only the code take the default severity, so MATRIX_ALREADY_EXISTS and
     * MATRIX_IMPORT_ERROR both resolve to Severity.ERROR.
     */
    MATRIX_ALREADY_EXISTS("matrix.already.exists"),
    MATRIX_IMPORT_ERROR("matrix.import.error"),
    /**
     * The code is passed positionally and the severity by name. Passing severity = Severity.INFO
     * replaces the ERROR default for this constant alone; neighbouring entries are unaffected.
     */
    MATRIX_NOT_FOUND("matrix.not.found", severity = Severity.INFO),
    MATRIX_NOT_FOUND_BY_HISTORY_ID("matrix.not.found.by.history.id", severity = Severity.INFO),
    /**
     * A filter level the matrix code does not recognise is classed as VALIDATION_ERROR, not ERROR.
     * Callers that branch on severity handle it differently from MATRIX_IMPORT_ERROR above.
     */
    MATRIX_UNKNOWN_FILTER_LEVEL("matrix.unknown.filter.level", severity = Severity.VALIDATION_ERROR),
    DECISION_TABLE_ERROR("decision.table.error"),
    INVALID_MATRIX_UPDATE_ENTRIES("invalid.matrix.update.entries"),
    INVALID_MATRIX_CREATE_ENTRIES("invalid.matrix.create.entries"),
    DECISION_TABLE_NOT_FOUND("decision.table.not.found", severity = Severity.INFO),
    DECISION_TABLE_NOT_FOUND_BY_ID("decision.table.not.found.by.id", severity = Severity.INFO),
    DECISION_TABLE_NOT_FOUND_BY_REGION_VERSION("decision.table.not.found.by.region.version", severity = Severity.INFO),
    /**
     * Declares no severity, so it resolves to ERROR, unlike the not-found decision table entries
     * around it, which are INFO.
     */
    DECISION_TABLE_NOT_IN_OPEN_SESSION("decision.table.not.in.open.session"),
    DECISION_TABLE_HISTORY_ELEMENT_NOT_FOUND("decision.table.history.element.not.found", severity = Severity.INFO),
    DECISION_TABLE_NOT_FOUND_CREATE_BEFORE("decision.table.not.found.create.before", severity = Severity.INFO),
    DECISION_TABLE_ALREADY_EXISTS("decision.table.already.exists", severity = Severity.INFO),
    /**
     * Splitting the arguments over several lines with a trailing comma is equivalent to the
     * single-line form. The constant still gets this exact code and VALIDATION_ERROR.
     */
    DECISION_TABLE_UPDATE_COLUMN_VALUE_TOO_LONG(
        "decision.table.update.column.value.too.long",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_ALREADY_EXISTS_UNAUTHORIZED_ACCESS(
        "decision.table.already.exists.unauthorized.access",
        severity = Severity.INFO,
    ),
    DECISION_TABLE_INVALID_LEVEL_TYPE("decision.table.invalid.level.type"),
    DECISION_TABLE_INVALID_CODE("decision.table.invalid.code"),
    /**
     * From here through DECISION_TABLE_AI_MODEL_SOURCE_INVALID_OUTPUT_LEVEL, each decision table
     * validation entry sets VALIDATION_ERROR explicitly. The earlier
     * DECISION_TABLE_INVALID_LEVEL_TYPE and DECISION_TABLE_INVALID_CODE keep ERROR.
     */
    DECISION_TABLE_NOT_AI_MODEL_SOURCE("decision.table.not.ai.model.source", severity = Severity.VALIDATION_ERROR),
    DECISION_TABLE_DUPLICATE_LEVEL_CODES("decision.table.duplicate.level.codes", severity = Severity.VALIDATION_ERROR),
    DECISION_TABLE_AMBIGUOUS_SOURCE("decision.table.ambiguous.source", severity = Severity.VALIDATION_ERROR),
    DECISION_TABLE_UNION_REQUIRES_IN_MEMORY(
        "decision.table.union.requires.in.memory",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_AI_MODEL_SOURCE_INVALID_DEFINITION(
        "decision.table.ai.model.source.invalid.definition",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_AI_MODEL_SOURCE_INVALID_LEVEL_TYPE(
        "decision.table.ai.model.source.invalid.level.type",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_AI_MODEL_SOURCE_INVALID_INPUT_LEVEL(
        "decision.table.ai.model.source.invalid.input.level",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_AI_MODEL_SOURCE_INVALID_OUTPUT_LEVEL(
        "decision.table.ai.model.source.invalid.output.level",
        severity = Severity.VALIDATION_ERROR,
    ),
    /**
     * The AI model source not-found entries are INFO, while INVALID_AI_MODEL just below keeps the
     * default ERROR.
     */
    AI_MODEL_SOURCE_NOT_FOUND("ai.model.source.not.found", severity = Severity.INFO),
    AI_MODEL_SOURCE_HISTORY_ELEMENT_NOT_FOUND("ai.model.source.history.element.not.found", severity = Severity.INFO),
    INVALID_AI_MODEL("invalid.ai.model"),
    INVALID_DICTIONARY_LEVEL_STRUCTURE("invalid.dictionary.level.structure"),
    /**
     * Of the three alias restrictions starting here, only this one relies on the default and so
     * resolves to ERROR. The external-source and AI-model-source alias entries that follow are
     * VALIDATION_ERROR.
     */
    ALIAS_CANNOT_BE_OF_USER_DEFINED_TYPE("alias.cannot.be.of.user.defined.type"),
    ALIAS_CANNOT_BE_EXTERNAL_SOURCE("alias.cannot.be.external.source", severity = Severity.VALIDATION_ERROR),
    ALIAS_CANNOT_BE_AI_MODEL_SOURCE("alias.cannot.be.ai.model.source", severity = Severity.VALIDATION_ERROR),
    ALIAS_TYPE_MISMATCH("alias.type.mismatch"),
    ALIAS_LEVEL_CODE_NOT_PRESENT_IN_MASTER("alias.level.code.not.present.in.master"),
    /**
     * The code wording differs from the constant name: it reads alias.master.name.cannot.be.null.
     * Searching for this message by text means searching for that exact string, not for the
     * constant name.
     */
    ALIAS_MASTER_TABLE_MAY_NOT_BE_NULL("alias.master.name.cannot.be.null"),
    UNKNOWN_TYPE("unknown.type"),
    UNKNOWN_MATCHER("unknown.matcher"),
    UNKNOWN_SORTING("unknown.sorting"),
    UNKNOWN_SORTING_LANGUAGE("unknown.sorting.language"),
    /**
     * This constant is MessageCode.VALIDATION_ERROR, a different value from
     * Severity.VALIDATION_ERROR. Inside this enum body an unqualified VALIDATION_ERROR resolves to
     * this constant, so every severity argument is written with the Severity prefix.
     */
    VALIDATION_ERROR("validation.error", severity = Severity.VALIDATION_ERROR),
    MISSING_REQUEST_PARAMETER("missing.request.parameter", severity = Severity.VALIDATION_ERROR),
    /**
     * The named argument and its value are split across two lines after severity =. Kotlin still
     * parses this as severity = Severity.VALIDATION_ERROR.
     */
    TEXT_LENGTH_MUST_BE_BETWEEN_MIN_AND_MAX(
        "text.length.must.be.between.min.and.max", severity =
        Severity.VALIDATION_ERROR,
    ),
    MUST_BE_NOT_NULL("must.be.not.null", severity = Severity.VALIDATION_ERROR),
    MUST_BE_NOT_EMPTY("must.be.not.empty", severity = Severity.VALIDATION_ERROR),
    MUST_BE_NOT_BLANK("must.be.not.blank", severity = Severity.VALIDATION_ERROR),
    MUST_BE_OF_TYPE("must.be.of.type", severity = Severity.VALIDATION_ERROR),
    MUST_BE_ONE_OF("must.be.one.of", severity = Severity.VALIDATION_ERROR),
    UNKNOWN_ARGUMENT("unknown.argument", severity = Severity.VALIDATION_ERROR),
    UNKNOWN_ARGUMENT_SUGGESTION("unknown.argument.suggestion", severity = Severity.VALIDATION_ERROR),
    /**
     * The constant name says BLANK while its code says empty.elements. The code string, not the
     * name, is what this entry carries.
     */
    LIST_MUST_NOT_CONTAIN_BLANK_ELEMENTS("list.must.not.contain.empty.elements", severity = Severity.VALIDATION_ERROR),
    UNSUPPORTED_FILE_EXTENSION("unsupported.file.extension"),
    /**
     * This code is import.file.extension. It differs from UNSUPPORTED_FILE_EXTENSION's
     * unsupported.file.extension, so the two constants remain distinguishable by code.
     */
    IMPORT_FILE_ERROR("import.file.extension"),
    FUNCTION_NOT_FOUND("function.not.found", severity = Severity.INFO),
    FUNCTION_NOT_FOUND_BY_REGION_VERSION("function.not.found.by.region.version", severity = Severity.INFO),
    FLOW_NOT_FOUND_BY_REGION_VERSION("flow.not.found.by.region.version", severity = Severity.INFO),
    FUNCTION_NOT_ARCHIVED("function.not.archived"),
    FUNCTION_NOT_FOUND_BY_HISTORY_EVENT_ID("function.not.found.by.history.event.id", severity = Severity.INFO),
    FUNCTION_HISTORY_ELEMENT_NOT_FOUND("function.history.element.not.found", severity = Severity.INFO),
    DOMAIN_TYPE_NOT_FOUND("domain.type.not.found", severity = Severity.INFO),
    DOMAIN_ATTRIBUTE_NOT_FOUND("domain.attribute.not.found"),
    /**
     * The code uses the word removed where the constant name says DELETED. It resolves to
     * VALIDATION_ERROR, unlike DOMAIN_ATTRIBUTE_NOT_FOUND just above, which keeps ERROR.
     */
    DOMAIN_TYPE_CANNOT_BE_DELETED("domain.type.cannot.be.removed", severity = Severity.VALIDATION_ERROR),
    FUNCTION_ALREADY_EXISTS("function.already.exists", severity = Severity.INFO),
    FUNCTION_ALREADY_EXISTS_UNAUTHORIZED_ACCESS(
        "function.already.exists.unauthorized.access",
        severity = Severity.INFO,
    ),
    FUNCTION_WRONG_CODE("function.wrong.code", severity = Severity.INFO),
    WRONG_FUNCTION_ARGUMENT_CODE("function.wrong.argument.code"),
    FUNCTION_WRONG_ARGUMENT_TYPE("function.wrong.argument.type"),
    FUNCTION_INVALID_ARGUMENT("function.invalid.argument"),
    /**
     * The code spells out function.argument.missing.context, while the constant name abbreviates
     * it to CTX.
     */
    FUNCTION_ARGUMENT_MISSING_CTX("function.argument.missing.context"),
    FUNCTION_ARGUMENTS_DUPLICATES("function.arguments.duplicates"),
    INCORRECT_FUNCTION_ZIP_FILE("incorrect.function.zip.file", severity = Severity.VALIDATION_ERROR),
    INTERNAL_ERROR("internal.error"),
    /**
     * The code entity.process.error does not mirror the constant name UNPROCESSABLE_ENTITY, and
     * the severity is the default ERROR.
     */
    UNPROCESSABLE_ENTITY("entity.process.error"),
    EXPORTING_ALIAS_WITHOUT_MASTER("exporting.alias.without.master"),
    INVALID_AUTH_TOKEN("invalid.auth.token"),
    INVALID_ACCESS_TOKEN("invalid.access.token"),
    SUGGESTION_DESCRIPTION_NOT_FOUND("suggestion.description.not.found", severity = Severity.INFO),
    DOMAIN_CONFIGURATION_ROOT_TYPE_NOT_SET("domain.configuration.root.type.not.set", severity = Severity.INFO),
    DOMAIN_ELEMENT_REMOVE_NOT_ALLOWED("domain.element.remove.not.allowed"),
    DOMAIN_CONFIGURATION_COLLECTION_NOT_FOUND("domain.configuration.collection.not.found"),
    DOMAIN_CONFIGURATION_ELEMENT_NOT_FOUND("domain.configuration.element.not.found"),
    DOMAIN_CONFIGURATION_CREATE_REFERENCE_ERROR("domain.configuration.create.reference.error"),
    DOMAIN_CONFIGURATION_CLONE_ELEMENT_ERROR("domain.configuration.clone.element.error"),
    INVALID_DOMAIN_CONFIGURATION_ELEMENT_PATH("invalid.domain.configuration.element.path"),
    WRONG_DOMAIN_CONFIGURATION_ELEMENT_CODE("wrong.domain.configuration.element.code"),
    TEST_CASE_INVALID_CONFIGURATION("test.case.invalid.configuration"),
    TEST_CASE_INVALID_REPEAT_CONFIGURATION(
        "test.case.invalid.repeat.configuration", severity =
        Severity.VALIDATION_ERROR,
    ),
    WORK_SESSION_PUBLISH_FAILED("work.session.publish.failed"),
    TEST_CASE_NOT_FOUND("test.case.not.found", severity = Severity.INFO),
    TEST_CASE_PACKAGE_NOT_FOUND("test.case.package.not.found", severity = Severity.VALIDATION_ERROR),
    TEST_CASE_PACKAGE_ALREADY_EXISTS("test.case.package.already.exists", severity = Severity.INFO),
    WORK_SESSION_REJECT_FAILED("work.session.reject.failed"),
    ROOT_CANNOT_BE_REMOVED("root.cannot.be.removed", severity = Severity.INFO),
    REMOVE_WORK_SESSION_ELEMENT_FAILED("remove.work.session.element.failed"),
    WORK_SESSION_ELEMENT_DOES_NOT_EXIST("work.session.element.does.not.exist", severity = Severity.INFO),
    /**
     * The code validation.invalid.code is shared by five constants: this one,
     * VALIDATION_INVALID_DOMAIN_TYPE_COLLECTION_CODE, VALIDATION_INVALID_FUNCTION_CODE,
     * VALIDATION_INVALID_FUNCTION_ARGUMENT_CODE and FLOW_VALIDATION_INVALID_CODE. All five carry
     * VALIDATION_ERROR, so code and severity alone cannot tell them apart, and a reverse lookup
     * from that string to one constant is ambiguous.
     */
    VALIDATION_INVALID_DOMAIN_TYPE_CODE("validation.invalid.code", severity = Severity.VALIDATION_ERROR),
    VALIDATION_EQUAL_SOURCE_TARGET("validation.equal.source.target", severity = Severity.VALIDATION_ERROR),
    VALIDATION_DOMAIN_TYPE_WITH_CODE_ALREADY_EXISTS(
        "validation.domain.type.with.code.already.exists", severity =
        Severity.VALIDATION_ERROR,
    ),
    VALIDATION_INVALID_DOMAIN_TYPE_COLLECTION_CODE(
        "validation.invalid.code", severity =
        Severity.VALIDATION_ERROR,
    ),
    VALIDATION_UNIQUE_DOMAIN_TYPE_COMPONENT_CODE(
        "validation.unique.domain.type.component.code", severity =
        Severity.VALIDATION_ERROR,
    ),
    VALIDATION_EMPTY_DOMAIN_TYPE_NAME("validation.empty.domain.type.name", severity = Severity.VALIDATION_ERROR),
    DOMAIN_CONF_IMPORT_ERROR("domain.conf.import.error"),
    ROOT_TYPE_OVERRIDE_CONFIRMATION_REQUIRED("root.type.override.confirmation.required"),
    /**
     * Adjacent string literals joined with + are a compile-time constant. The code is
     * "definition.and.configuration.removal.confirmation.required". With no severity argument, it
     * is ERROR.
     */
    DEFINITION_AND_CONFIGURATION_REMOVAL_CONFIRMATION_REQUIRED(
        "definition.and.configuration.removal" +
            ".confirmation.required",
    ),
    DEFINITION_REMOVAL_CONFIRMATION_REQUIRED("definition.removal.confirmation.required"),
    /**
     * The region not-found entries are VALIDATION_ERROR, whereas most other not-found entries in
     * this enum are INFO or ERROR.
     */
    REGION_NOT_FOUND("region.not.found", severity = Severity.VALIDATION_ERROR),
    REGION_VERSIONS_NOT_FOUND("region.versions.not.found", severity = Severity.VALIDATION_ERROR),
    REGION_ALREADY_EXISTS("region.already.exists", severity = Severity.INFO),
    VALIDATION_FUNCTION_WITH_CODE_ALREADY_EXISTS(
        "validation.function.with.code.already.exists", severity = Severity.VALIDATION_ERROR,
    ),
    VALIDATION_FUNCTION_WITH_CODE_DOES_NOT_EXISTS(
        "validation.function.with.code.does.not.exists", severity = Severity.VALIDATION_ERROR,
    ),
    VALIDATION_FUNCTION_CODE_TOO_LONG("validation.function.code.too.long", severity = Severity.VALIDATION_ERROR),
    /**
     * Shares validation.invalid.code with the domain type, collection, argument and flow
     * code-validation constants. Changing this string changes the code only for this constant; the
     * other four keep theirs.
     */
    VALIDATION_INVALID_FUNCTION_CODE("validation.invalid.code", severity = Severity.VALIDATION_ERROR),
    VALIDATION_INVALID_FUNCTION_ARGUMENT_CODE("validation.invalid.code", severity = Severity.VALIDATION_ERROR),
    VALIDATION_FUNCTION_ARGUMENT_STARTS_WITH_DIGIT(
        "validation.function.argument.starts.with.digit", severity =
        Severity.VALIDATION_ERROR,
    ),
    VALIDATION_EMPTY_DOMAIN_ATTRIBUTE_VALUE("validation.empty.domain.attribute.value"),
    UNKNOWN_ELEMENT_TYPE("unknown.element.type"),
    /**
     * The two literals join to "validation.invalid.domain.configuration.collection.path". The dot
     * sits at the start of the second piece, so no separator goes missing.
     */
    VALIDATION_INVALID_DOMAIN_CONFIGURATION_COLLECTION_PATH(
        "validation.invalid.domain.configuration.collection" + ".path",
        severity = Severity.VALIDATION_ERROR,
    ),
    VALIDATION_INVALID_DOMAIN_CONFIGURATION_ELEMENT_PATH(
        "validation.invalid.domain.configuration.element.path",
        severity = Severity.VALIDATION_ERROR,
    ),
    REGION_DESCRIPTION_TOO_LONG("region.description.too.long", severity = Severity.VALIDATION_ERROR),
    INCORRECT_IMPORTED_FILE_TYPE("incorrect.imported.file.type", severity = Severity.VALIDATION_ERROR),
    REGION_CODE_TOO_LONG("region.code.too.long", severity = Severity.VALIDATION_ERROR),
    REGION_CODE_EMPTY("region.code.empty", severity = Severity.VALIDATION_ERROR),
    VERSION_NOT_FOUND("version.not.found"),
    VERSION_NUMBER_ALREADY_EXISTS("version.number.already.exists", severity = Severity.INFO),
    TEST_CASE_PACKAGE_INVALID_NAME("test.case.package.invalid.name"),
    /**
     * The pieces "test.case.package.invalid.tests." and "names.set" join to
     * "test.case.package.invalid.tests.names.set". Here the dot ends the first piece instead of
     * starting the second. Either placement yields one dot between words, but a piece with no dot
     * at either end would fuse two words.
     */
    TEST_CASE_PACKAGE_INVALID_TESTS_NAMES_SET(
        "test.case.package.invalid.tests." +
            "names.set",
        severity = Severity.VALIDATION_ERROR,
    ),
    TEST_CASE_PACKAGE_HAS_EMPTY_TEST_CASES("test.case.package.has.empty.test.cases"),
    /**
     * Five literals join in order: "test.case.package.export.contains" + ".invalid.test" +
     * ".cases" + ".n" + "ames". The result is
     * "test.case.package.export.contains.invalid.test.cases.names". The last two pieces split one
     * word, so editing either alone changes that word.
     */
    TEST_CASE_PACKAGE_EXPORT_CONTAINS_INVALID_TEST_CASES(
        "test.case.package.export.contains" +
            ".invalid.test" + ".cases" + ".n" + "ames",
    ),
    INVALID_PROFILE_CODE("invalid.profile.code"),
    CANNOT_CLONE_VERSION_IF_WORK_SESSION_IS_ACTIVE("cannot.clone.version.if.work.session.is.active"),
    CANNOT_DELETE_VERSION("cannot.delete.version", severity = Severity.VALIDATION_ERROR),
    TEST_CASE_ALREADY_EXISTS("test.case.already.exists"),
    SCHEDULED_VERSION_NOT_FOUND("scheduled.version.not.found"),
    /**
     * The literals join to "scheduled.version.date.from.cannot.be.earlier.than", with
     * VALIDATION_ERROR. SCHEDULED_VERSION_NOT_FOUND just above keeps ERROR.
     */
    SCHEDULED_VERSION_DATE_FROM_CANNOT_BE_EARLIER_THAN(
        "scheduled.version.date.from.cannot.be.earlier" + ".than",
        severity = Severity.VALIDATION_ERROR,
    ),
    SCHEDULED_VERSION_CANNOT_ADD_SAME_VERSION_IN_A_ROW("scheduled.version.cannot.add.same.version.in.a.row"),
    /**
     * The literals join to "decision.table.already.assigned.to.region.error", with INFO. This
     * matches the function and flow "already assigned to region" entries later in the list.
     */
    DECISION_TABLE_ALREADY_ASSIGNED_TO_REGION_ERROR(
        "decision.table.already.assigned" +
            ".to.region.error",
        severity = Severity.INFO,
    ),
    FUNCTION_ALREADY_ASSIGNED_TO_REGION_ERROR(
        "function.already.assigned.to.region.error", severity = Severity.INFO,
    ),
    CONTEXT_TYPE_ATTRIBUTES_NOT_UNIQUE("context.types.attributes.not.unique", severity = Severity.VALIDATION_ERROR),
    CONTEXT_TYPE_ALREADY_EXISTS("context.type.already.exists", severity = Severity.VALIDATION_ERROR),
    CONTEXT_TYPE_NOT_FOUND("context.type.not.found"),
    INCORRECT_CONTEXT_DEFINITION_FILE_CONTENT("incorrect.context.definition.file.content"),
    CONTEXT_ROOT_ALREADY_DEFINED("context.root.already.defined", severity = Severity.INFO),
    /**
     * Three literals join to "domain.configuration.elements.already.assigned.to.region". This
     * entry and the child and parent variants below all rely on the ERROR default.
     */
    DOMAIN_CONFIGURATION_ELEMENTS_ALREADY_ASSIGNED_TO_REGION(
        "domain.configuration.elements.already" +
            ".assigned" +
            ".to.region",
    ),
    DOMAIN_CONFIGURATION_CHILD_ELEMENTS_ALREADY_ASSIGNED_TO_REGION(
        "domain.configuration.child.elements." +
            "already.assigned.to.region",
    ),
    DOMAIN_CONFIGURATION_PARENT_ELEMENT_ALREADY_ASSIGNED_TO_REGION(
        "domain.configuration.parent.element.already" +
            ".assigned.to.region",
    ),
    CANNOT_DETACH_FROM_REGION_IF_WORK_SESSION_IS_ACTIVE(
        "cannot.detach.from.region.if.work.session" +
            ".is.active",
    ),
    CANNOT_ATTACH_TO_REGION_IF_WORK_SESSION_IS_ACTIVE("cannot.attach.to.region.if.work.session.is.active"),
    VERSIONING_IS_NOT_AVAILABLE("versioning.is.not.available"),
    INVALID_XLSX_CELL_VALUE("invalid.xlsx.cell.value"),
    INVALID_XLSX_CELL_VALUE_PREFIX("invalid.xlsx.cell.value.prefix"),
    TAG_NOT_FOUND("tag.not.found", severity = Severity.INFO),
    UNAUTHORIZED_TAGS_USAGE("unauthorized.tags.usage"),
    TAG_ALREADY_EXISTS("tag.already.exists", severity = Severity.INFO),
    CANNOT_UPDATE_TAG_IF_IS_USED("cannot.update.used.tag"),
    CANNOT_DELETE_TAG_IF_IS_USED("cannot.delete.used.tag"),
    USER_NOT_FOUND("user.not.found"),
    /**
     * "password.constraints" + ".do.not.meet" gives "password.constraints.do.not.meet". The single
     * argument leaves the severity at ERROR.
     */
    PASSWORD_CONSTRAINTS_DO_NOT_MEET("password.constraints" +
            ".do.not.meet"),
    MISSING_ADMIN_ROLE("missing.admin.role"),
    /**
     * Kotlin continues an expression across a line break placed before the dot, so Severity then
     * .INFO on the next line is the ordinary qualified reference Severity.INFO.
     */
    USER_ALREADY_EXISTS(
        "user.already.exists", severity = Severity
            .INFO,
    ),
    ROLE_ALREADY_EXISTS(
        "role.already.exists", severity = Severity.INFO,
    ),
    GRANTS_DO_NOT_EXIST("grants.do.not.exist"),
    ROLE_NOT_FOUND("role.not.found"),
    INVALID_FILE_CONTENT("invalid.file.content", severity = Severity.VALIDATION_ERROR),
    NO_SUCH_LABEL_MESSAGE_ERROR("no.such.label.message.error"),
    INVALID_FILE("invalid.file"),
    INVALID_BODY("invalid.body"),
    MUST_BE_NULL_OR_NOT_BLANK("must.be.null.or.not.blank", severity = Severity.VALIDATION_ERROR),
    MISSING_ID_IN_MATRIX_ENTRY_ACTION("missing.id.in.matrix.entry.action"),
    LICENSE_NOT_FOUND("license.not.found", severity = Severity.INFO),
    LICENSE_NOT_VALID("license.not.valid", severity = Severity.VALIDATION_ERROR),
    LICENSE_NOT_ACTIVE("license.not.active"),
    LICENSE_ALREADY_ACTIVATED("license.already.activated"),
    CANNOT_CREATE_MATRIX_WITHOUT_DEFINED_LEVELS("cannot.create.matrix.without.defined.levels"),
    MATRIX_HAS_TOO_MANY_ENTRY_VALUES("matrix.has.too.many.entry.values"),
    MATRIX_ENTRY_HAS_INVALID_VALUE("matrix.entry.has.invalid.value"),
    MATRIX_ENTRY_VALUE_TOO_LONG("matrix.entry.value.too.long", severity = Severity.VALIDATION_ERROR),
    MATRIX_ENTRY_COMBINED_VALUE_TOO_LONG(
        "matrix.entry.combined.value.too.long", severity =
        Severity.VALIDATION_ERROR,
    ),
    MATRIX_VALUE_MISSING_USER_DEFINED_TYPE("matrix.value.missing.user.defined.type"),
    MATRIX_CANNOT_DECODE_VALUE("matrix.cannot.decode.value"),
    DUPLICATE_CONFIG_PARAM("duplicate.config.param", severity = Severity.VALIDATION_ERROR),
    WORK_SESSION_REBASE_IMPOSSIBLE("work.session.rebase.impossible"),
    /**
     * Of the concurrent work session entries, a concurrent publish keeps ERROR. The three
     * snapshot-import-while-publishing or -rejecting cases that follow are INFO.
     */
    WORK_SESSION_CONCURRENT_PUBLISH("work.session.concurrent.publish"),
    WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_PUBLISHING(
        "work.session.concurrent.snapshot.import.when.publishing", severity = Severity.INFO,
    ),
    WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING(
        "work.session.concurrent.snapshot.import.when.rejecting", severity = Severity.INFO,
    ),
    WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING_ELEMENT(
        "work.session.concurrent.snapshot.import.when.rejecting.element", severity = Severity.INFO,
    ),
    WORK_SESSION_LOCKED("work.session.locked"),
    WORK_SESSION_NOT_FOUND("work.session.not.found"),
    WORK_SESSION_EDIT_DISABLED("work.session.edit.disabled"),
    WORK_SESSION_INVALID_STATUS("work.session.invalid.status"),
    CANNOT_DELETE_PROFILE_ACTIVE_WORK_SESSION(
        "cannot.delete.profile.in.active.work.session", severity =
        Severity.VALIDATION_ERROR,
    ),
    CONTEXT_TYPE_CANNOT_DELETE_ROOT("context.type.cannot.delete.root", severity = Severity.INFO),
    CONTEXT_TYPE_IS_USED("context.type.is.used", severity = Severity.INFO),
    FORBIDDEN_EXPORT_VALUE("forbidden.export.value"),
    DATABASE_RESERVED_NAME("database.reserved.name"),
    MUST_MATCH_REGEX_PATTERN("must.match.regex.pattern", severity = Severity.VALIDATION_ERROR),
    PROFILE_ALREADY_EXISTS("profile.already.exists", severity = Severity.VALIDATION_ERROR),
    PROFILE_NOT_FOUND("profile.not.found", severity = Severity.VALIDATION_ERROR),
    /**
     * "unauthorized" + ".access" joins to "unauthorized.access", and the entry keeps the ERROR
     * default.
     */
    UNAUTHORIZED_ACCESS("unauthorized" +
            ".access"),
    INVALID_RESET_PASSWORD_TOKEN("invalid.reset.password.token"),
    USERS_XLSX_SHEET_NAME("users.xlsx.sheet.name"),
    USERS_XLSX_IMPORT_SUMMARY("users.xlsx.import.summary"),
    USERS_XLSX_ERROR_PARSING_ROW("users.xlsx.error.parsing.row"),
    USERS_XLSX_ERROR_IMPORTING_USER("users.xlsx.error.importing.user"),
    BOOKMARK_NOT_FOUND("bookmark.not.found"),
    REGION_VERSION_IN_OPEN_SESSION("region.version.in.open.session"),
    REGION_VERSIONS_IN_OPEN_SESSION("region.versions.in.open.session", severity = Severity.VALIDATION_ERROR),
    REFERENCES_NOT_ALLOWED("references.not.allowed"),
    REFERENCES_IN_ROOT_NOT_ALLOWED("references.in.root.not.allowed"),
    DECISION_TABLE_ALIAS_VERSION_CHANGE_NOT_ALLOWED("decision.table.alias.version.change.not.allowed"),
    UNSUPPORTED_SORT_PROPERTY("unsupported.sort.property", severity = Severity.VALIDATION_ERROR),
    CONVERT_TEST_CASE_ERROR("convert.test.case.error", severity = Severity.VALIDATION_ERROR),
    INVALID_EXTRACT_SHEET_NAME("invalid.extract.sheet.name", severity = Severity.VALIDATION_ERROR),
    INVALID_EXTRACT_SHEET_HEADER("invalid.extract.sheet.header", severity = Severity.VALIDATION_ERROR),
    INVALID_EXTRACT_GLOBAL_WITH_REGION("invalid.extract.global.with.region", severity = Severity.VALIDATION_ERROR),
    FORCE_PASSWORD_CHANGE_MESSAGE("force.password.change.message", severity = Severity.INFO),
    /**
     * This code and the context import codes down to
     * CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLLECTION_TYPE use underscores as separators, not dots.
     * CONTEXT_IMPORT_INCORRECT_DESCRIPTION returns to dotted form. The strings are carried exactly
     * as written.
     */
    CONTEXT_IMPORT_INCORRECT_DEFINITION_NAME(
        "context_import_incorrect_definition_name",
        severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_DEFINITION_TABLE_NAME(
        "context_import_incorrect_definition_table_name",
        severity = Severity.VALIDATION_ERROR,
    ),
    /**
     * The code context_import_incorrect_table_keyword leaves out the word definition that the
     * constant name contains.
     */
    CONTEXT_IMPORT_INCORRECT_DEFINITION_TABLE_KEYWORD(
        "context_import_incorrect_table_keyword",
        severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_NAME(
        "context_import_incorrect_attribute_name",
        severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_TYPE(
        "context_import_incorrect_attribute_type",
        severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLUMN_KEYWORD(
        "context_import_incorrect_attribute_column_keyword", severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLUMN_NAME(
        "context_import_incorrect_attribute_column_name",
        severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLLECTION_TYPE(
        "context_import_incorrect_attribute_collection_type", severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_IMPORT_INCORRECT_DESCRIPTION(
        "context.import.incorrect.description", severity = Severity
            .VALIDATION_ERROR,
    ),

    /**
     * Resolves to VALIDATION_ERROR.
     */
    CANNOT_REMOVE_YOURSELF("cannot.remove.yourself", severity = Severity.VALIDATION_ERROR),

    /**
     * Each EXCEL_VALIDATION and EXCEL_USERS_VALIDATION entry from here through
     * EXCEL_SHEET_NOT_FOUND sets VALIDATION_ERROR explicitly.
     */
    EXCEL_VALIDATION_INCORRECT_SHEET_NAME("excel.validation.incorrect.sheet.name", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_INCORRECT_BOOLEAN("excel.validation.incorrect.boolean", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_INCORRECT_DATE("excel.validation.incorrect.date", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_INCORRECT_LABEL("excel.validation.incorrect.label", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_CANNOT_BE_EMPTY("excel.validation.cannot.be.empty", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_CONTAINS_FORBIDDEN_CHARACTERS(
        "excel.validation.contains.forbidden.characters",
        severity = Severity.VALIDATION_ERROR,
    ),
    EXCEL_VALIDATION_MAX_LENGTH_EXCEEDED("excel.validation.max.length.exceeded", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_DUPLICATES_NOT_ALLOWED(
        "excel.validation.duplicates.not.allowed",
        severity = Severity.VALIDATION_ERROR,
    ),
    EXCEL_VALIDATION_NOT_ALLOWED_VALUE("excel.validation.not.allowed.value", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_INCORRECT_EMAIL("excel.validation.incorrect.email", severity = Severity.VALIDATION_ERROR),
    EXCEL_VALIDATION_INCORRECT_ENUM_VALUE(
        "excel.validation.incorrect.enum.value",
        severity = Severity.VALIDATION_ERROR,
    ),
    EXCEL_VALIDATION_PROFILE_NOT_FOUND("excel.validation.profile.not.found", severity = Severity.VALIDATION_ERROR),
    EXCEL_USERS_VALIDATION_ROLE_NOT_FOUND(
        "excel.users.validation.role.not.found", severity = Severity
            .VALIDATION_ERROR,
    ),
    EXCEL_USERS_VALIDATION_LOGIN_EMAIL_NOT_UNIQUE(
        "excel.users.validation.login.email.not.unique",
        severity = Severity.VALIDATION_ERROR,
    ),
    EXCEL_SHEET_NOT_FOUND("excel.sheet.not.found", severity = Severity.VALIDATION_ERROR),
    /**
     * Passing Severity.ERROR explicitly gives the same result as omitting it. The code keeps IO in
     * upper case inside an otherwise lower-case dotted string.
     */
    EXCEL_EXPORT_IO_EXCEPTION("excel.export.IO.exception", severity = Severity.ERROR),
    DECISION_TABLE_FILE_CANNOT_BE_IMPORTED(
        "decision.table.file.cannot.be.imported",
        severity = Severity.VALIDATION_ERROR,
    ),
    DECISION_TABLE_FILE_CODE_MISMATCH("decision.table.file.code.mismatch", severity = Severity.VALIDATION_ERROR),
    CANNOT_DELETE_ROLE_IF_IS_USED("cannot.delete.used.role", severity = Severity.VALIDATION_ERROR),
    CANNOT_DELETE_DICTIONARY_IF_IS_USED("cannot.delete.used.dictionary", severity = Severity.VALIDATION_ERROR),
    MAX_UPLOAD_SIZE_EXCEEDED("max.upload.size.exceeded"),
    DECISION_TABLE_IS_NOT_GLOBAL_DICTIONARY("decision.table.is.not.global.dictionary"),
    FUNCTION_ARGUMENT_CODES_ARE_NOT_UNIQUE(
        "function.argument.codes.are.not.unique", severity = Severity
            .VALIDATION_ERROR,
    ),
    /**
     * Both this entry and PYTHON_RUNTIME_NOT_AVAILABLE name Severity.ERROR explicitly, which
     * matches the default.
     */
    UNSUPPORTED_FUNCTION_TYPE("unsupported.function.type", severity = Severity.ERROR),
    PYTHON_RUNTIME_NOT_AVAILABLE("python.runtime.not.available", severity = Severity.ERROR),
    REGION_CANNOT_BE_ATTACH_TO_DICTIONARIES(
        "region.cannot.be.attach.to.dictionaries", severity = Severity
            .VALIDATION_ERROR,
    ),
    WORK_SESSION_ELEMENTS_IS_NOT_IN_OPEN("work.session.elements.is.not.in.open"),

    /**
     * The EXCEL_TEST_CASE entries pass no severity and so resolve to ERROR, unlike the
     * EXCEL_VALIDATION entries above.
     */
    EXCEL_TEST_CASE_ELEMENTS_NOT_FOUND("excel.test.case.elements.not.found"),
    EXCEL_TEST_CASE_ELEMENT_UNRECOGNIZED("excel.test.case.element.unrecognized"),
    EXCEL_TEST_CASE_ELEMENT_TYPE_UNRECOGNIZED("excel.test.case.element.type.unrecognized"),
    EXCEL_TEST_CASE_TOLERANCE_TYPE_UNRECOGNIZED("excel.test.case.tolerance.type.unrecognized"),
    EXCEL_TEST_CASE_FUNCTION_ARGUMENT_UNRECOGNIZED("excel.test.case.function.argument.unrecognized"),
    EXCEL_TEST_CASE_DATA_SHEET_EMPTY("excel.test.case.data.sheet.empty"),
    EXCEL_TEST_CASE_PROFILE_REQUIRED("excel.test.case.profile.required"),
    CANNOT_DELETE_VERSION_IF_WORK_SESSION_IS_ACTIVE("cannot.delete.version.if.work.session.is.active"),
    CANNOT_DELETE_REGION_IF_WORK_SESSION_IS_ACTIVE("cannot.delete.region.if.work.session.is.active"),
    DOMAIN_CONFIGURATION_ELEMENT_ALREADY_EXISTS("domain.configuration.element.already.exists"),
    FLOW_NOT_FOUND("flow.not.found", severity = Severity.INFO),
    HISTORICAL_FLOW_NOT_FOUND("historical.flow.not.found", severity = Severity.INFO),
    FLOW_ALREADY_EXISTS("flow.already.exists", severity = Severity.INFO),
    FLOW_ALREADY_EXISTS_UNAUTHORIZED_ACCESS("flow.already.exists.unauthorized.access", severity = Severity.INFO),
    /**
     * Carries validation.invalid.code, the same string as the four other invalid-code validation
     * constants, with the same VALIDATION_ERROR severity.
     */
    FLOW_VALIDATION_INVALID_CODE("validation.invalid.code", severity = Severity.VALIDATION_ERROR),
    FLOW_VALIDATION_ONE_RETURNED_VARIABLE_REQUIRED(
        "flow.validation.one.returned.variable.required",
        severity = Severity
            .VALIDATION_ERROR,
    ),
    FLOW_VALIDATION_ACTION_OR_LINK_REQUIRED(
        "flow.validation.action.or.link.required",
        severity = Severity
            .VALIDATION_ERROR,
    ),
    FLOW_VALIDATION_NODES_NOT_DEFINED("flow.validation.nodes.not.defined", severity = Severity.VALIDATION_ERROR),
    FLOW_VALIDATION_NODES_NOT_USED("flow.validation.nodes.not.used", severity = Severity.VALIDATION_ERROR),
    FLOW_VALIDATION_INCORRECT_DOMAIN_ACTION(
        "flow.validation.nodes.incorrect.domain.action",
        severity = Severity.VALIDATION_ERROR,
    ),
    FLOW_VALIDATION_INCORRECT_CONDITION("flow.validation.incorrect.condition"),
    FLOW_VALIDATION_UNIQUE_VARS_AND_ARGS_NAMES("flow.validation.unique.vars.and.args.names"),
    FLOW_ALREADY_ASSIGNED_TO_REGION_ERROR("flow.already.assigned.to.region.error", severity = Severity.INFO),
    REGION_PROFILE_MISMATCH("region.profile.mismatch", severity = Severity.VALIDATION_ERROR),
    INCORRECT_FLOWS_ZIP_FILE("incorrect.flows.zip.file", severity = Severity.VALIDATION_ERROR),
    /**
     * Explicitly ERROR, the same as the default.
     */
    MISSING_JWT_SECRET_KEY("missing.jwt.secret.key", severity = Severity.ERROR),
    CONTEXT_TYPE_ATTRIBUTE_HAS_SIMPLE_ATTRIBUTES_WITH_MULTIVALUE(
        "context.type.attribute.has.simple.attributes.with.multivalue", severity = Severity.VALIDATION_ERROR,
    ),
    CONTEXT_TYPE_ATTRIBUTES_HAVE_GMO_COLUMN_NAME_BUT_NO_DB_COLUMN(
        "context.attributes.types.have.gmo.column.name.but.no.db.column", severity = Severity.VALIDATION_ERROR,
    ),
    COMPLEX_CONTEXT_ATTRIBUTES_TYPES_HAVE_INCORRECT_PERSISTENCE_GMO_TYPE(
        "complex.context.attributes.types.has.incorrect.persistence.gmo.type", severity = Severity.VALIDATION_ERROR,
    ),
    SIMPLE_CONTEXT_ATTRIBUTES_TYPES_HAVE_INCORRECT_PERSISTENCE_GMO_TYPE(
        "simple.context.attributes.types.has.incorrect.persistence.gmo.type", severity = Severity.VALIDATION_ERROR,
    ),
    WORK_SESSION_ELEMENT_BASE_CHANGED("work.session.element.base.changed"),
    RESET_PASSWORD_LIMIT_EXCEEDED("reset.password.limit.exceeded"),
    INVALID_DESCRIPTION("invalid.description"),
    IMPORT_SNAPSHOT_LOCKED("import.snapshot.locked", severity = Severity.INFO),
    /**
     * This code uses underscores, password_cannot_be_same_as_previous, unlike the dotted password
     * codes elsewhere in the enum.
     */
    PASSWORD_CANNOT_BE_SAME_AS_PREVIOUS("password_cannot_be_same_as_previous"),
    CANNOT_CHANGE_PROFILE_ELEMENT_HAS_REGION(
        "cannot.change.profile.element.has.region",
        severity = Severity.VALIDATION_ERROR,
    ),
    CANNOT_CHANGE_PROFILE_ELEMENT_WRONG_PROFILE(
        "cannot.change.profile.element.wrong.profile",
        severity = Severity.VALIDATION_ERROR,
    ),
    CANNOT_CHANGE_PROFILE_ELEMENT_IS_ALIAS(
        "cannot.change.profile.element.is.alias",
        severity = Severity.VALIDATION_ERROR,
    ),
    CANNOT_CHANGE_PROFILE_FLOW_HAS_CONFIGURED_DOMAIN_NODE(
        "cannot.change.profile.flow.has.configured.domain.node",
        severity = Severity.VALIDATION_ERROR,
    ),
    DIAGNOSTIC_CALL_STACK_REPORT_NOT_FOUND(
        "diagnostic.call.stack.report.not.found",
        severity = Severity.INFO,
    ),
    DIAGNOSTIC_CURRENT_LICENSE_NOT_FOUND(
        "diagnostic.current.license.not.found",
        severity = Severity.INFO,
    ),
    /**
     * The two diagnostic export checks are VALIDATION_ERROR, while the diagnostic not-found
     * entries just above are INFO.
     */
    DIAGNOSTIC_EXPORT_TIMESTAMP_FROM_MUST_BE_BEFORE_TO(
        "diagnostic.export.timestamp.from.must.be.before.to",
        severity = Severity.VALIDATION_ERROR,
    ),
    DIAGNOSTIC_EXPORT_AT_LEAST_ONE_SECTION_REQUIRED(
        "diagnostic.export.at.least.one.section.required",
        severity = Severity.VALIDATION_ERROR,
    ),
    /**
     * The line break after severity and before = is still one named argument, giving INFO. As the
     * last entry, it ends with a trailing comma, which Kotlin accepts before the closing brace.
     * New constants appended after it get the next ordinals without shifting existing ones.
     */
    SNAPSHOT_IMPORT_JOB_NOT_FOUND(
        "snapshot.import.job.not.found", severity
        = Severity.INFO,
    ),
}
