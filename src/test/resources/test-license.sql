INSERT INTO license (license_number, license_code, valid_from, valid_to, licensee, permitted_cpu_cores, type)
SELECT 'TEST-1', NULL, TIMESTAMP '2020-01-01 00:00:00', NULL, 'Test licensee', 2, 'TRIAL'
WHERE NOT EXISTS (SELECT 1 FROM license WHERE license_number = 'TEST-1');
