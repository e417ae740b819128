CREATE DATABASE IF NOT EXISTS hscf_activemq;
USE hscf_activemq;

CREATE TABLE IF NOT EXISTS mq_producer_msg (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    producer_msg_id VARCHAR(64) NOT NULL,
    destination VARCHAR(255) NOT NULL,
    message_text VARCHAR(6000),
    created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE OR REPLACE PROCEDURE mq_producer_msg_recorder(
    IN p_producer_msg_id VARCHAR(64), IN p_destination VARCHAR(255), IN p_message_text VARCHAR(6000))
    INSERT INTO mq_producer_msg (producer_msg_id, destination, message_text)
    VALUES (p_producer_msg_id, p_destination, p_message_text);
