#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is absent, starts it, and creates the
# database and user that config.properties names (zkbase / zkbase on localhost:3306).
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mysqladmin ping --silent >/dev/null 2>&1; then
	service mariadb start >/dev/null 2>&1 || service mysql start >/dev/null 2>&1 || true
	for i in $(seq 1 30); do
		mysqladmin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS zkbase CHARACTER SET utf8mb4;
	CREATE USER IF NOT EXISTS 'zkbase'@'localhost' IDENTIFIED BY 'zkbase';
	GRANT ALL ON zkbase.* TO 'zkbase'@'localhost';"
echo "MariaDB ready: database zkbase"
