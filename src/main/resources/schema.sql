-- Schema of the two databases the SQL loaders read. Dates are text yyyy-MM-dd HH:mm:ss.
-- Load it with: mariadb -h127.0.0.1 -uroot < src/main/resources/schema.sql

CREATE DATABASE IF NOT EXISTS twitter_newsum CHARACTER SET utf8mb4;
USE twitter_newsum;

-- getTweetsUserAssoc reads these columns by position: keep their order.
CREATE TABLE IF NOT EXISTS twitter_user (
    id BIGINT PRIMARY KEY,
    user_id BIGINT,
    followers INT,
    friends INT,
    listed INT,
    name VARCHAR(255),
    screen_name VARCHAR(255),
    location VARCHAR(255),
    statuses_count INT,
    timezone VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS active_sources (
    id BIGINT PRIMARY KEY,
    account_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS twitter_post (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    url VARCHAR(1024),
    text TEXT,
    created_at VARCHAR(19),
    language VARCHAR(16),
    twitter_user_id BIGINT,
    twitter_source_id BIGINT
);

CREATE TABLE IF NOT EXISTS twitter_external_link (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    post_id BIGINT,
    url VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS twitter_hashtag (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    hashtag VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS twitter_post_has_hashtag (
    twitter_post_id BIGINT,
    twitter_hashtag_id BIGINT
);

CREATE DATABASE IF NOT EXISTS facebook_newsum CHARACTER SET utf8mb4;
USE facebook_newsum;

CREATE TABLE IF NOT EXISTS facebook_source (
    id BIGINT PRIMARY KEY,
    facebook_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS active_sources (
    id BIGINT PRIMARY KEY,
    facebook_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS facebook_post (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    post_id VARCHAR(255),
    message TEXT,
    created_time VARCHAR(19),
    updated_time VARCHAR(19),
    likes BIGINT,
    place VARCHAR(255),
    language VARCHAR(16),
    url VARCHAR(1024),
    facebook_source_id BIGINT
);
