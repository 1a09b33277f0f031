CREATE DATABASE <<databaseName>>;
CREATE SCHEMA <<postgresql_componentId>>;
