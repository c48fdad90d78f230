-- Schema of the timetable database (MariaDB). Load it into an empty database:
--   mariadb -u root -e "CREATE DATABASE IF NOT EXISTS horarios CHARACTER SET utf8mb4"
--   mariadb -u root horarios < src/main/resources/db/schema.sql

CREATE TABLE IF NOT EXISTS hor_level (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  label VARCHAR(256),
  footer TEXT,
  visible TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS hor_teacher (
  id INT AUTO_INCREMENT PRIMARY KEY,
  level_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  max_afternoons INT,
  external TINYINT(1) NOT NULL DEFAULT 0,
  visible TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS hor_group (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  modality VARCHAR(32) NOT NULL,
  sem VARCHAR(255),
  teach_id INT NULL,
  level_id INT NOT NULL,
  active TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS hor_subject (
  id INT AUTO_INCREMENT PRIMARY KEY,
  level_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  type VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS hor_span (
  id INT AUTO_INCREMENT PRIMARY KEY,
  level_id INT NOT NULL,
  beg_time TIME NOT NULL,
  end_time TIME NOT NULL,
  rest TINYINT(1) NOT NULL DEFAULT 0,
  label VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS hor_req (
  id INT AUTO_INCREMENT PRIMARY KEY,
  grp_id INT NOT NULL,
  sub_id INT NOT NULL,
  hours INT NOT NULL,
  teach_id INT NULL
);

CREATE TABLE IF NOT EXISTS hor_sched (
  id INT AUTO_INCREMENT PRIMARY KEY,
  teach_id INT NOT NULL,
  grp_id INT NOT NULL,
  sub_id INT NOT NULL,
  span_id INT NOT NULL,
  week_day INT NOT NULL
);

CREATE TABLE IF NOT EXISTS hor_teach_avail (
  id INT AUTO_INCREMENT PRIMARY KEY,
  teacher_id INT NOT NULL,
  weekday INT NOT NULL,
  span_id INT NOT NULL,
  available TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS hor_teach_comp (
  id INT AUTO_INCREMENT PRIMARY KEY,
  teacher_id INT NOT NULL,
  description VARCHAR(255) NOT NULL,
  hours INT NOT NULL
);

CREATE TABLE IF NOT EXISTS employee (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  active TINYINT(1) NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS hor_perm (
  id INT AUTO_INCREMENT PRIMARY KEY,
  level_id INT NOT NULL,
  employee_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS menu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  parent_id INT NULL,
  is_mobile TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS profile (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  description TEXT,
  restriction_form VARCHAR(255),
  restricted TINYINT(1),
  welcome_form VARCHAR(255),
  menu_id INT,
  show_every_login TINYINT(1),
  auth_by_id INT,
  guest TINYINT(1) NOT NULL DEFAULT 0,
  active TINYINT(1) NOT NULL DEFAULT 1,
  is_mobile TINYINT(1) NOT NULL DEFAULT 0,
  edit_cfg TINYINT(1) NOT NULL DEFAULT 0,
  show_pnl TINYINT(1) NOT NULL DEFAULT 0,
  lock_idle_sessions TINYINT(1) NOT NULL DEFAULT 0,
  show_bi_tab TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS permission (
  id INT AUTO_INCREMENT PRIMARY KEY,
  menu_id INT NOT NULL,
  profile_id INT NOT NULL,
  read_only TINYINT(1) NOT NULL DEFAULT 0,
  agency_check TINYINT(1) NOT NULL DEFAULT 0,
  level INT
);

CREATE TABLE IF NOT EXISTS sys_emp_rest (
  id INT AUTO_INCREMENT PRIMARY KEY,
  emp_id INT NOT NULL,
  notes TEXT,
  query_chk TEXT,
  query_rest TEXT
);

CREATE TABLE IF NOT EXISTS com_man_veh (
  id INT AUTO_INCREMENT PRIMARY KEY,
  man_id INT NOT NULL,
  veh_id INT NOT NULL,
  road_veh TINYINT(1)
);

CREATE TABLE IF NOT EXISTS com_man_store (
  id INT AUTO_INCREMENT PRIMARY KEY,
  man_id INT NOT NULL,
  store_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS driver_vehicle (
  id INT AUTO_INCREMENT PRIMARY KEY,
  driver_id INT NOT NULL,
  vehicle_id INT NOT NULL,
  `end` DATETIME NULL
);

CREATE TABLE IF NOT EXISTS ord_office (
  id INT AUTO_INCREMENT PRIMARY KEY,
  manager_id INT NULL
);

CREATE TABLE IF NOT EXISTS ord_operator (
  id INT AUTO_INCREMENT PRIMARY KEY,
  office_id INT NOT NULL,
  employee_id INT NOT NULL,
  short_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mto_contractor (
  id INT AUTO_INCREMENT PRIMARY KEY,
  active TINYINT(1) NOT NULL DEFAULT 1
);

INSERT IGNORE INTO employee (id, name, active) VALUES (1, 'Administrador', 1);
-- The program's modules: the two top-level menus of the main window.
INSERT IGNORE INTO menu (id, name, parent_id, is_mobile) VALUES (1, 'Horarios', NULL, 0), (2, 'Sistema', NULL, 0);
