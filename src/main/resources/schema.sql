-- Users, roles and grants (rights); sign-in, the user store and the common security library share them.
CREATE TABLE IF NOT EXISTS studio_user (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    login VARCHAR(255) NOT NULL UNIQUE,
    first_name VARCHAR(255),
    last_name VARCHAR(255),
    email VARCHAR(255),
    password VARCHAR(255),
    status VARCHAR(20) NOT NULL,
    password_status VARCHAR(20) NOT NULL,
    created_date TIMESTAMP NOT NULL,
    password_change_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS studio_role (
    code VARCHAR(100) PRIMARY KEY,
    description VARCHAR(400),
    create_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS studio_grant (
    code VARCHAR(300) PRIMARY KEY,
    description VARCHAR(400),
    create_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS role_grant (
    role_code VARCHAR(100) NOT NULL REFERENCES studio_role (code) ON UPDATE CASCADE ON DELETE CASCADE,
    grant_code VARCHAR(300) NOT NULL,
    PRIMARY KEY (role_code, grant_code)
);

CREATE TABLE IF NOT EXISTS user_role (
    user_id BIGINT NOT NULL REFERENCES studio_user (id) ON DELETE CASCADE,
    role_code VARCHAR(100) NOT NULL REFERENCES studio_role (code) ON UPDATE CASCADE,
    PRIMARY KEY (user_id, role_code)
);

CREATE TABLE IF NOT EXISTS password_history (
    user_id BIGINT NOT NULL REFERENCES studio_user (id) ON DELETE CASCADE,
    password VARCHAR(255) NOT NULL,
    change_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS login_event (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    user_login VARCHAR(255) NOT NULL,
    type VARCHAR(40) NOT NULL,
    event_date TIMESTAMP NOT NULL
);

-- Tokens: refresh tokens, per-user token barriers, tokens issued by the studio (integration/runtime),
-- password reset and activation tokens.
CREATE TABLE IF NOT EXISTS refresh_token (
    login VARCHAR(255) NOT NULL,
    token VARCHAR(2000) NOT NULL,
    expired_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS user_token_barrier (
    login VARCHAR(255) PRIMARY KEY,
    barrier TIMESTAMP NOT NULL,
    expiration TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS jwt_token (
    token VARCHAR(2000) NOT NULL,
    type VARCHAR(40) NOT NULL,
    user_login VARCHAR(255) NOT NULL,
    create_date TIMESTAMP NOT NULL,
    expiration_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS password_token (
    token VARCHAR(100) PRIMARY KEY,
    user_id BIGINT NOT NULL REFERENCES studio_user (id) ON DELETE CASCADE,
    email_type VARCHAR(40) NOT NULL,
    active BOOLEAN NOT NULL,
    sent BOOLEAN NOT NULL,
    created TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS license (
    license_number VARCHAR(100) PRIMARY KEY,
    license_code CLOB,
    valid_from TIMESTAMP NOT NULL,
    valid_to TIMESTAMP,
    licensee VARCHAR(400) NOT NULL,
    permitted_cpu_cores INT,
    special_conditions VARCHAR(4000),
    type VARCHAR(40) NOT NULL
);

CREATE TABLE IF NOT EXISTS tag (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(200) NOT NULL UNIQUE,
    description VARCHAR(400),
    access_control BOOLEAN NOT NULL
);

-- Work sessions: a user's change set. Element rows with a work_session_id are that session's copies;
-- rows without one are the published state (head).
CREATE TABLE IF NOT EXISTS work_session (
    id INT AUTO_INCREMENT PRIMARY KEY,
    description VARCHAR(4000),
    start_date TIMESTAMP NOT NULL,
    end_date TIMESTAMP,
    status VARCHAR(20) NOT NULL,
    user_name VARCHAR(255) NOT NULL,
    remote BOOLEAN DEFAULT FALSE NOT NULL
);

-- Work sessions: the element tables (decision_table, function, domain_element) take their ids from
-- one sequence, so that an id names one work-session element whatever its kind.
CREATE SEQUENCE IF NOT EXISTS element_id_seq;

-- Decision tables (dictionaries too); a null profile_code is a global table. The element-store
-- columns (work_session_id to region_version_id) are described in the element-store block at the end.
-- definition holds the levels, sorts and alias names as JSON; the matrix is in decision_table_row.
-- sha1 is the digest of the table's content (DecisionTableRecords.digest), written with each change.
CREATE TABLE IF NOT EXISTS decision_table (
    id INT DEFAULT NEXT VALUE FOR element_id_seq PRIMARY KEY,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(255),
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    base_id INT,
    last_update TIMESTAMP,
    element_uid VARCHAR(36),
    create_date TIMESTAMP,
    operation_date TIMESTAMP,
    region_version_id INT,
    name VARCHAR(400),
    description VARCHAR(4000),
    dictionary BOOLEAN DEFAULT FALSE NOT NULL,
    match_required BOOLEAN DEFAULT FALSE NOT NULL,
    distinct_rows BOOLEAN DEFAULT FALSE NOT NULL,
    in_memory BOOLEAN DEFAULT FALSE NOT NULL,
    external_source BOOLEAN DEFAULT FALSE NOT NULL,
    ai_model_source BOOLEAN DEFAULT FALSE NOT NULL,
    alias BOOLEAN DEFAULT FALSE NOT NULL,
    master_name VARCHAR(200),
    definition CLOB,
    ai_model_file_id INT,
    sha1 VARCHAR(40)
);

CREATE TABLE IF NOT EXISTS decision_table_tag (
    decision_table_id INT NOT NULL REFERENCES decision_table (id) ON DELETE CASCADE,
    tag_name VARCHAR(200) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Functions, and flows: a flow is stored as a function whose code carries the flow prefix. The
-- element-store columns (work_session_id to region_version_id) are described in the element-store
-- block at the end. type is the function's language (FunctionType; NULL for a flow), body its source
-- (a flow keeps its body there as JSON), arguments its arguments as JSON, log_level the level the
-- export and import carry. A function's history events (element_type FUNCTION) keep its state as
-- JSON (FunctionRecords.State); a historical function is read by its event id.
CREATE TABLE IF NOT EXISTS function (
    id INT DEFAULT NEXT VALUE FOR element_id_seq PRIMARY KEY,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(255),
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    base_id INT,
    last_update TIMESTAMP,
    element_uid VARCHAR(36),
    create_date TIMESTAMP,
    operation_date TIMESTAMP,
    region_version_id INT,
    type VARCHAR(20),
    description VARCHAR(4000),
    body CLOB,
    arguments CLOB,
    log_level VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS function_tag (
    function_id INT NOT NULL REFERENCES function (id) ON DELETE CASCADE,
    tag_name VARCHAR(200) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Domain configuration: elements of a profile in a tree of collections. The root element has the path
-- "/"; a collection's path is <element path>/<code>, an element's path is <collection path>[<code>].
-- domain_element is an element table of the element store (columns work_session_id to
-- region_version_id, see the element-store block); a domain element's code in work sessions and
-- history is <profile_code><path>/ ("P/" for the root). The tree is linked by stable keys: a
-- collection (one per component of its owner's type) belongs to its owner's element_uid, an element
-- names its collection_id (NULL for the root, whose code is the root type's), a reference row names
-- in reference_uid the element it shows. path is the row's path as its own tree gives it.
-- attribute_values holds the values set (JSON: attribute code -> {value, type}; a missing attribute
-- keeps its default), dynamic_attributes the element's own attributes (JSON list).
CREATE TABLE IF NOT EXISTS domain_collection (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(255) NOT NULL,
    element_uid VARCHAR(36) NOT NULL,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    sort_order INT NOT NULL,
    multiple BOOLEAN NOT NULL,
    type_code VARCHAR(200) NOT NULL,
    in_tree BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE IF NOT EXISTS domain_element (
    id INT DEFAULT NEXT VALUE FOR element_id_seq PRIMARY KEY,
    profile_code VARCHAR(255) NOT NULL,
    path VARCHAR(2000) NOT NULL,
    collection_id INT,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    description VARCHAR(4000),
    type_code VARCHAR(200) NOT NULL,
    reference_uid VARCHAR(36),
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    base_id INT,
    last_update TIMESTAMP,
    element_uid VARCHAR(36),
    create_date TIMESTAMP,
    operation_date TIMESTAMP,
    region_version_id INT,
    attribute_values CLOB,
    dynamic_attributes CLOB
);

CREATE TABLE IF NOT EXISTS domain_element_tag (
    element_id INT NOT NULL REFERENCES domain_element (id) ON DELETE CASCADE,
    tag_name VARCHAR(200) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Element store for work sessions (decision tables and functions; flows and domain elements reuse it).
-- * An element table (decision_table, function, domain_element) holds, per element, the published
--   head row (work_session_id IS NULL, operation and base_id NULL) and at most one copy per work
--   session (work_session_id set). A copy records its operation (CREATE, UPDATE or DELETE), base_id
--   (the head row it was copied from; NULL for CREATE), create_date (when it entered the session) and
--   operation_date (its last change). element_uid stays the same across copies and renames; history
--   is keyed by it. region_version_id is the element's region version (NULL: no region).
-- * A user sees head rows not shadowed by a copy of theirs (a copy's base_id names the head row it
--   shadows) plus their own copies that are not DELETE. The first edit opens the user's OPEN
--   work_session (one per user); later edits change that session's copy, made from head on the first
--   edit (copy on write, with the child rows: tags, matrix rows, external source).
-- * Publishing (work-session issue) applies a copy to head by its operation (a CREATE copy becomes
--   head, an UPDATE copy overwrites its base row, a DELETE copy removes it) and closes the session;
--   rejecting discards the copies. Both keep element_history.
-- * element_history: one event per change in a session: the author, date, operation, digest (SHA-1
--   of the content, as the extract writes), region version, the code before a rename, and state, a
--   JSON snapshot of the element after the change (for a DELETE, before it) from which history
--   reads, exports and restores. The event's status and message are its work session's status and
--   description. A historical decision table is read with the negated event id as its table id.
-- worksession/out/adapter/jdbc/WorkSessionElementStore.kt implements these rules for any element table.
CREATE TABLE IF NOT EXISTS element_history (
    id INT AUTO_INCREMENT PRIMARY KEY,
    element_type VARCHAR(20) NOT NULL,
    element_uid VARCHAR(36) NOT NULL,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(255),
    work_session_id INT REFERENCES work_session (id),
    author VARCHAR(255) NOT NULL,
    event_date TIMESTAMP NOT NULL,
    operation VARCHAR(10) NOT NULL,
    digest VARCHAR(64),
    region_version_id INT,
    before_code VARCHAR(200),
    state CLOB
);

CREATE INDEX IF NOT EXISTS element_history_uid ON element_history (element_type, element_uid);

-- Decision tables: matrix rows, laid out as MatrixConstants says: the first seven levels in level1
-- to level7 (up to 500 characters in 1-4, 2000 in 5-7), the levels from the eighth on joined by
-- "#col#" in level8; a blob output level's cell holds a 6-character pointer to matrix_blob. A
-- session copy's row keeps in origin_id the head row it was copied from. A dictionary's values are
-- level1 of its head rows. sha1 is the digest of the row's stored cells (level1 to level8).
CREATE TABLE IF NOT EXISTS decision_table_row (
    id INT AUTO_INCREMENT PRIMARY KEY,
    decision_table_id INT NOT NULL REFERENCES decision_table (id) ON DELETE CASCADE,
    origin_id INT,
    level1 VARCHAR(500),
    level2 VARCHAR(500),
    level3 VARCHAR(500),
    level4 VARCHAR(500),
    level5 VARCHAR(2000),
    level6 VARCHAR(2000),
    level7 VARCHAR(2000),
    level8 VARCHAR(2000),
    sha1 VARCHAR(40)
);

CREATE INDEX IF NOT EXISTS decision_table_row_table ON decision_table_row (decision_table_id);

CREATE TABLE IF NOT EXISTS matrix_blob (
    id INT AUTO_INCREMENT PRIMARY KEY,
    content CLOB NOT NULL
);

CREATE TABLE IF NOT EXISTS decision_table_external_source (
    decision_table_id INT PRIMARY KEY REFERENCES decision_table (id) ON DELETE CASCADE,
    in_memory_query CLOB,
    non_memory_query CLOB,
    datasource VARCHAR(200) NOT NULL,
    auto_refresh BOOLEAN NOT NULL,
    auto_refresh_period VARCHAR(100)
);

-- AI model files (ONNX), never changed once stored: decision_table.ai_model_file_id names the one a
-- table (head, copy or history snapshot) uses.
CREATE TABLE IF NOT EXISTS ai_model_file (
    id INT AUTO_INCREMENT PRIMARY KEY,
    file_name VARCHAR(400) NOT NULL,
    upload_date TIMESTAMP NOT NULL,
    content BLOB NOT NULL
);

-- Profiles, regions and their versions, user versions, context types, domain types, bookmarks and
-- configuration parameters. A profile's code is what the profile_code columns of the other tables
-- hold (no foreign key: an element with a NULL profile_code is global); renaming or deleting a
-- profile renames or deletes the rows of every table with a profile_code column.
CREATE TABLE IF NOT EXISTS profile (
    code VARCHAR(255) PRIMARY KEY,
    description VARCHAR(512),
    default_tag VARCHAR(200) REFERENCES tag (name) ON UPDATE CASCADE,
    add_to_new_decision_tables BOOLEAN DEFAULT FALSE NOT NULL,
    add_to_new_functions BOOLEAN DEFAULT FALSE NOT NULL,
    add_to_new_flows BOOLEAN DEFAULT FALSE NOT NULL,
    filter_decision_tables BOOLEAN DEFAULT FALSE NOT NULL,
    filter_functions BOOLEAN DEFAULT FALSE NOT NULL,
    filter_flows BOOLEAN DEFAULT FALSE NOT NULL
);

-- Regions of a profile, their versions and their schedule: a timeline entry's version is in force
-- from valid_from until the next entry's valid_from. system_active marks the version in force while
-- no timeline entry is. Elements name their region version in their region_version_id column.
CREATE TABLE IF NOT EXISTS region (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(255) NOT NULL,
    code VARCHAR(30) NOT NULL,
    description VARCHAR(512),
    created_date TIMESTAMP NOT NULL,
    created_by VARCHAR(255) NOT NULL,
    UNIQUE (profile_code, code)
);

CREATE TABLE IF NOT EXISTS region_version (
    id INT AUTO_INCREMENT PRIMARY KEY,
    region_id INT NOT NULL REFERENCES region (id) ON DELETE CASCADE,
    number VARCHAR(100) NOT NULL,
    description VARCHAR(4000),
    created_date TIMESTAMP NOT NULL,
    created_by VARCHAR(255) NOT NULL,
    system_active BOOLEAN NOT NULL,
    UNIQUE (region_id, number)
);

CREATE TABLE IF NOT EXISTS region_timeline (
    id INT AUTO_INCREMENT PRIMARY KEY,
    region_id INT NOT NULL REFERENCES region (id) ON DELETE CASCADE,
    version_id INT NOT NULL REFERENCES region_version (id) ON DELETE CASCADE,
    valid_from TIMESTAMP NOT NULL
);


-- The version of a region a user has chosen to view; without a row the user views the system version.
CREATE TABLE IF NOT EXISTS user_version (
    user_login VARCHAR(255) NOT NULL,
    region_id INT NOT NULL REFERENCES region (id) ON DELETE CASCADE,
    version_id INT NOT NULL REFERENCES region_version (id) ON DELETE CASCADE,
    PRIMARY KEY (user_login, region_id)
);

-- Context types of a profile; one is the root. An attribute's type is a simple type or the name of
-- another context type of the profile.
CREATE TABLE IF NOT EXISTS context_type (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(255) NOT NULL,
    name VARCHAR(512) NOT NULL,
    description VARCHAR(1024),
    gmo_table_name VARCHAR(50),
    root BOOLEAN NOT NULL,
    last_update DATE NOT NULL,
    UNIQUE (profile_code, name)
);

CREATE TABLE IF NOT EXISTS context_type_attribute (
    type_id INT NOT NULL REFERENCES context_type (id) ON DELETE CASCADE,
    sort_order INT NOT NULL,
    name VARCHAR(512) NOT NULL,
    description VARCHAR(1024),
    attribute_type VARCHAR(512) NOT NULL,
    multi_value BOOLEAN NOT NULL,
    gmo_persistence_trigger_type VARCHAR(20) NOT NULL,
    gmo_column_name VARCHAR(50),
    PRIMARY KEY (type_id, name)
);

-- Domain definition: the types of a profile's domain elements, one of them the root; a component is
-- a child collection holding elements of type_code.
CREATE TABLE IF NOT EXISTS domain_type (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(255) NOT NULL,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    description VARCHAR(4000),
    root BOOLEAN NOT NULL,
    UNIQUE (profile_code, code)
);

CREATE TABLE IF NOT EXISTS domain_type_component (
    type_id INT NOT NULL REFERENCES domain_type (id) ON DELETE CASCADE,
    sort_order INT NOT NULL,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    type_code VARCHAR(200) NOT NULL,
    in_tree BOOLEAN NOT NULL,
    PRIMARY KEY (type_id, code)
);

CREATE TABLE IF NOT EXISTS domain_type_attribute (
    type_id INT NOT NULL REFERENCES domain_type (id) ON DELETE CASCADE,
    sort_order INT DEFAULT 0 NOT NULL,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    attribute_order INT NOT NULL,
    group_order INT NOT NULL,
    default_value_type VARCHAR(20) NOT NULL,
    default_value VARCHAR(255),
    description VARCHAR(4000),
    group_name VARCHAR(400),
    PRIMARY KEY (type_id, code)
);

-- A user's bookmarks; filter holds the bookmark's one filter as JSON.
CREATE TABLE IF NOT EXISTS bookmark (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner_id BIGINT NOT NULL REFERENCES studio_user (id) ON DELETE CASCADE,
    profile_code VARCHAR(255),
    name VARCHAR(400) NOT NULL,
    bookmark_type VARCHAR(30) NOT NULL,
    description VARCHAR(4000),
    filter CLOB
);

CREATE TABLE IF NOT EXISTS config_param (
    area VARCHAR(20) NOT NULL,
    param_code VARCHAR(100) NOT NULL,
    param_value VARCHAR(150) NOT NULL,
    created_date TIMESTAMP NOT NULL,
    modified_by VARCHAR(255) NOT NULL,
    modified_date TIMESTAMP NOT NULL,
    PRIMARY KEY (area, param_code)
);

-- AI assistant: chat conversations of a user (owner) and their messages. A conversation without a
-- subject type is about the documentation.
CREATE TABLE IF NOT EXISTS conversation (
    id VARCHAR(100) PRIMARY KEY,
    owner VARCHAR(255) NOT NULL,
    subject_type VARCHAR(30),
    subject_code VARCHAR(400),
    profile_code VARCHAR(255),
    created TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS message (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    conversation_id VARCHAR(100) NOT NULL REFERENCES conversation (id) ON DELETE CASCADE,
    role VARCHAR(20) NOT NULL,
    content CLOB NOT NULL,
    pinned BOOLEAN DEFAULT FALSE NOT NULL,
    created TIMESTAMP NOT NULL
);

-- Work-session locks and the snapshot-import lock. Publishing holds the one work-session lock
-- (lock_name PUBLISH) of the whole cluster; a snapshot import holds the one import lock (lock_name
-- IMPORT), which stops publishing, rejecting and removing elements meanwhile. server_id names the
-- instance that took the lock. An administrator lists and releases them (administration).
CREATE TABLE IF NOT EXISTS work_session_lock (
    lock_name VARCHAR(20) PRIMARY KEY,
    work_session_id INT NOT NULL,
    server_id VARCHAR(200) NOT NULL,
    acquire_lock_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS snapshot_import_lock (
    lock_name VARCHAR(20) PRIMARY KEY,
    username VARCHAR(255) NOT NULL,
    description VARCHAR(4000) NOT NULL,
    server_id VARCHAR(200) NOT NULL,
    acquire_lock_date TIMESTAMP NOT NULL
);

-- Snapshots: submitted imports (snapshot_import_job) and their history (snapshot_import_history).
-- A job keeps the uploaded zip in payload until it has run; the runner takes QUEUED jobs in id order
-- under the snapshot-import lock, marks them RUNNING, then DONE (with the history row it wrote) or
-- FAILED (with error_message). import_options is the submitted options as JSON ({autocommit,
-- configOverwritten}). A history row holds the outcome per imported element type as JSON in
-- elements (type -> {imported, deleted, skipped, warnings, errors, unpublished, details}).
CREATE TABLE IF NOT EXISTS snapshot_import_job (
    id INT AUTO_INCREMENT PRIMARY KEY,
    status VARCHAR(10) NOT NULL,
    owner_username VARCHAR(255) NOT NULL,
    file_name VARCHAR(400) NOT NULL,
    file_size BIGINT NOT NULL,
    payload BLOB,
    profile_code VARCHAR(255),
    import_options CLOB,
    error_message VARCHAR(4000),
    created_at TIMESTAMP NOT NULL,
    updated_at TIMESTAMP NOT NULL,
    import_history_id INT
);

CREATE TABLE IF NOT EXISTS snapshot_import_history (
    id INT AUTO_INCREMENT PRIMARY KEY,
    file_name VARCHAR(400) NOT NULL,
    import_date TIMESTAMP NOT NULL,
    username VARCHAR(255) NOT NULL,
    status VARCHAR(10) NOT NULL,
    auto_commit BOOLEAN NOT NULL,
    elements CLOB NOT NULL
);

-- Test cases: a stored test case (name unique) and the test case packages with their own named
-- test cases, in order. A test case's tolerance, elements, arguments and column delimiter are one
-- JSON body.
CREATE TABLE IF NOT EXISTS test_case (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(400) NOT NULL UNIQUE,
    body CLOB NOT NULL,
    modified_by VARCHAR(255) NOT NULL,
    modified_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS test_case_package (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(400) NOT NULL UNIQUE,
    modified_by VARCHAR(255) NOT NULL,
    modified_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS test_case_package_entry (
    package_id INT NOT NULL REFERENCES test_case_package (id) ON DELETE CASCADE,
    position INT NOT NULL,
    name VARCHAR(400) NOT NULL,
    body CLOB NOT NULL,
    PRIMARY KEY (package_id, position)
);

-- Diagnostics: what the rule engine instances record of themselves (this studio's engine records its
-- own JVM as one instance, see diagnostic/out/adapter/runtime): the instance and its last heartbeat
-- (runtime_instance), a JVM metrics sample a minute (runtime_metrics), the vCPUs used per minute, on
-- average and at the peak of its samples (cpu_usage), a thread-state snapshot a minute with the
-- threads as JSON (thread_state_snapshot), and the call tree of each element of a profiled test run
-- with its nodes as JSON (call_stack_report). Records older than the engine keeps them are removed.
CREATE TABLE IF NOT EXISTS runtime_instance (
    instance_id VARCHAR(36) PRIMARY KEY,
    instance_name VARCHAR(200) NOT NULL,
    host_ip VARCHAR(100) NOT NULL,
    process_id VARCHAR(40) NOT NULL,
    virtual_cpu_count INT NOT NULL,
    start_timestamp TIMESTAMP NOT NULL,
    last_heartbeat TIMESTAMP NOT NULL,
    runtime_version VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS runtime_metrics (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    instance_id VARCHAR(36) NOT NULL,
    sample_timestamp TIMESTAMP NOT NULL,
    cpu_process_load DOUBLE PRECISION NOT NULL,
    cpu_system_load DOUBLE PRECISION NOT NULL,
    system_load_average DOUBLE PRECISION NOT NULL,
    heap_used_bytes BIGINT NOT NULL,
    heap_max_bytes BIGINT NOT NULL,
    non_heap_used_bytes BIGINT NOT NULL,
    mem_pool_eden_bytes BIGINT NOT NULL,
    mem_pool_survivor_bytes BIGINT NOT NULL,
    mem_pool_old_gen_bytes BIGINT NOT NULL,
    mem_pool_metaspace_bytes BIGINT NOT NULL,
    committed_virtual_memory_bytes BIGINT NOT NULL,
    system_free_memory_bytes BIGINT NOT NULL,
    system_total_memory_bytes BIGINT NOT NULL,
    thread_count INT NOT NULL,
    peak_thread_count INT NOT NULL,
    daemon_thread_count INT NOT NULL,
    gc_young_count BIGINT NOT NULL,
    gc_young_time_ms BIGINT NOT NULL,
    gc_old_count BIGINT NOT NULL,
    gc_old_time_ms BIGINT NOT NULL,
    jvm_uptime_ms BIGINT NOT NULL
);

CREATE INDEX IF NOT EXISTS runtime_metrics_instance ON runtime_metrics (instance_id, sample_timestamp);

CREATE TABLE IF NOT EXISTS cpu_usage (
    instance_id VARCHAR(36) NOT NULL,
    sample_minute TIMESTAMP NOT NULL,
    average_vcpu DOUBLE PRECISION NOT NULL,
    peak_vcpu DOUBLE PRECISION NOT NULL,
    PRIMARY KEY (instance_id, sample_minute)
);

CREATE INDEX IF NOT EXISTS cpu_usage_minute ON cpu_usage (sample_minute);

CREATE TABLE IF NOT EXISTS thread_state_snapshot (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    instance_id VARCHAR(36) NOT NULL,
    create_date TIMESTAMP NOT NULL,
    threads CLOB NOT NULL
);

CREATE INDEX IF NOT EXISTS thread_state_snapshot_instance ON thread_state_snapshot (instance_id, create_date);

CREATE TABLE IF NOT EXISTS call_stack_report (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    element_name VARCHAR(400) NOT NULL,
    element_type VARCHAR(40) NOT NULL,
    create_date TIMESTAMP NOT NULL,
    instance_id VARCHAR(36),
    instance_name VARCHAR(200),
    total_duration_nanos BIGINT NOT NULL,
    root_node CLOB NOT NULL
);

CREATE INDEX IF NOT EXISTS call_stack_report_date ON call_stack_report (create_date);
