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

-- Decision tables (dictionaries too); a null profile_code is a global table.
CREATE TABLE IF NOT EXISTS decision_table (
    id INT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(200) NOT NULL,
    profile_code VARCHAR(100),
    work_session_id INT REFERENCES work_session (id),
    operation VARCHAR(10),
    base_id INT,
    last_update TIMESTAMP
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
