-- Seed rows; every statement leaves existing rows as they are, so a restart keeps the data.
-- The admin user gets its first password at start (common/setup): "admin", which must be changed at the
-- first sign-in, or a generated one when oblevik.studio.setup.password-generator.enabled is true.
INSERT INTO studio_grant (code, description, create_date)
SELECT v.code, v.description, CURRENT_TIMESTAMP FROM (VALUES
    ('SYSTEM_CONFIG_ACCESS', 'System configuration: users, roles, licences, tokens, settings'),
    ('SESSION_READ_ALL', 'Read every work session'),
    ('SESSION_WRITE_ALL', 'Publish, reject and change every work session'),
    ('SNAPSHOT_UPLOAD', 'Import snapshots'),
    ('SNAPSHOT_DOWNLOAD', 'Export snapshots'),
    ('TESTER_WRITE', 'Create, change and run test cases'),
    ('PAR_R_ALL', 'Read all parametrization, whatever its access tags'),
    ('PAR_W_ALL', 'Write all parametrization, whatever its access tags'),
    ('PROD_R_ALL', 'Read every profile'),
    ('PROD_W_ALL', 'Write every profile')
) AS v (code, description)
WHERE NOT EXISTS (SELECT 1 FROM studio_grant g WHERE g.code = v.code);

INSERT INTO studio_role (code, description, create_date)
SELECT 'ADMIN', 'Administrator: every right', CURRENT_TIMESTAMP
WHERE NOT EXISTS (SELECT 1 FROM studio_role WHERE code = 'ADMIN');

-- ADMIN gets the grants at the first start, before any profile or tag has its own grants.
INSERT INTO role_grant (role_code, grant_code)
SELECT 'ADMIN', g.code FROM studio_grant g
WHERE NOT EXISTS (SELECT 1 FROM role_grant rg WHERE rg.role_code = 'ADMIN');

INSERT INTO studio_user (login, first_name, last_name, email, status, password_status, created_date)
SELECT 'admin', 'Studio', 'Administrator', 'admin@localhost', 'ACTIVE', 'GENERATED', CURRENT_TIMESTAMP
WHERE NOT EXISTS (SELECT 1 FROM studio_user WHERE login = 'admin');

INSERT INTO user_role (user_id, role_code)
SELECT u.id, 'ADMIN' FROM studio_user u
WHERE u.login = 'admin' AND NOT EXISTS (SELECT 1 FROM user_role ur WHERE ur.user_id = u.id AND ur.role_code = 'ADMIN');
