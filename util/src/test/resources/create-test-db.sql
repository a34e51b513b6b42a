-- util のDB試験用データベースと利用者(db.properties の設定と同じ)
CREATE DATABASE IF NOT EXISTS ralmetor_test;
CREATE USER IF NOT EXISTS 'ralmetor'@'localhost' IDENTIFIED BY 'ralmetor-pass';
CREATE USER IF NOT EXISTS 'ralmetor'@'127.0.0.1' IDENTIFIED BY 'ralmetor-pass';
GRANT ALL ON ralmetor_test.* TO 'ralmetor'@'localhost';
GRANT ALL ON ralmetor_test.* TO 'ralmetor'@'127.0.0.1';
