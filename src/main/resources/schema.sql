-- Users, roles and grants (rights); sign-in, the user store and the common security library share them.
CREATE TABLE IF NOT EXISTS studio_user (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    login VARCHAR(100) NOT NULL UNIQUE,
    first_name VARCHAR(100),
    last_name VARCHAR(100),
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
    code VARCHAR(100) PRIMARY KEY,
    description VARCHAR(400),
    create_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS role_grant (
    role_code VARCHAR(100) NOT NULL REFERENCES studio_role (code) ON UPDATE CASCADE ON DELETE CASCADE,
    grant_code VARCHAR(100) NOT NULL,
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
    user_login VARCHAR(100) NOT NULL,
    type VARCHAR(40) NOT NULL,
    event_date TIMESTAMP NOT NULL
);

-- Tokens: refresh tokens, per-user token barriers, tokens issued by the studio (integration/runtime),
-- password reset and activation tokens.
CREATE TABLE IF NOT EXISTS refresh_token (
    login VARCHAR(100) NOT NULL,
    token VARCHAR(2000) NOT NULL,
    expired_date TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS user_token_barrier (
    login VARCHAR(100) PRIMARY KEY,
    barrier TIMESTAMP NOT NULL,
    expiration TIMESTAMP NOT NULL
);

CREATE TABLE IF NOT EXISTS jwt_token (
    token VARCHAR(2000) NOT NULL,
    type VARCHAR(40) NOT NULL,
    user_login VARCHAR(100) NOT NULL,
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
    name VARCHAR(100) NOT NULL UNIQUE,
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
    user_name VARCHAR(100) NOT NULL,
    remote BOOLEAN DEFAULT FALSE NOT NULL
);

-- Decision tables (dictionaries too); a null profile_code is a global table. The element-store
-- columns (work_session_id to region_version_id) are described in the element-store block at the end.
-- definition holds the levels, sorts and alias names as JSON; the matrix is in decision_table_row.
CREATE TABLE IF NOT EXISTS decision_table (
    id INT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(100),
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
    ai_model_file_id INT
);

CREATE TABLE IF NOT EXISTS decision_table_tag (
    decision_table_id INT NOT NULL REFERENCES decision_table (id) ON DELETE CASCADE,
    tag_name VARCHAR(100) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Functions, and flows: a flow is stored as a function whose code carries the flow prefix.
CREATE TABLE IF NOT EXISTS function (
    id INT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(100),
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    base_id INT,
    last_update TIMESTAMP
);

CREATE TABLE IF NOT EXISTS function_tag (
    function_id INT NOT NULL REFERENCES function (id) ON DELETE CASCADE,
    tag_name VARCHAR(100) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Domain configuration: elements of a profile in a tree of collections. The root element has the path
-- "/"; a collection's path is <element path>/<code>, an element's path is <collection path>[<code>].
CREATE TABLE IF NOT EXISTS domain_collection (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(100) NOT NULL,
    element_id INT NOT NULL,
    path VARCHAR(2000) NOT NULL,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    sort_order INT NOT NULL,
    multiple BOOLEAN NOT NULL,
    type_code VARCHAR(200) NOT NULL,
    in_tree BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE IF NOT EXISTS domain_element (
    id INT AUTO_INCREMENT PRIMARY KEY,
    profile_code VARCHAR(100) NOT NULL,
    path VARCHAR(2000) NOT NULL,
    collection_id INT,
    parent_id INT,
    code VARCHAR(200) NOT NULL,
    name VARCHAR(400) NOT NULL,
    description VARCHAR(4000),
    type_code VARCHAR(200) NOT NULL,
    reference_id INT,
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    region_version_id INT,
    last_update TIMESTAMP
);

CREATE TABLE IF NOT EXISTS domain_element_tag (
    element_id INT NOT NULL REFERENCES domain_element (id) ON DELETE CASCADE,
    tag_name VARCHAR(100) NOT NULL REFERENCES tag (name) ON UPDATE CASCADE
);

-- Element store for work sessions (decision tables now; functions, flows and domain elements reuse it).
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
    profile_code VARCHAR(100),
    work_session_id INT REFERENCES work_session (id),
    author VARCHAR(100) NOT NULL,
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
-- level1 of its head rows.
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
    level8 VARCHAR(2000)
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

-- AI assistant: chat conversations of a user (owner) and their messages. A conversation without a
-- subject type is about the documentation.
CREATE TABLE IF NOT EXISTS conversation (
    id VARCHAR(100) PRIMARY KEY,
    owner VARCHAR(100) NOT NULL,
    subject_type VARCHAR(30),
    subject_code VARCHAR(400),
    profile_code VARCHAR(100),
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
