-- first data, safe to run again
INSERT IGNORE INTO base_area (id, code, name, remark) VALUES (1, '1', 'Headquarters', NULL);
INSERT IGNORE INTO auth_user (id, username, password, is_superuser) VALUES (1, 'admin', SHA2('admin', 256), 1);
