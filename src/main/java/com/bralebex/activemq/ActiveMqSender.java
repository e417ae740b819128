/*
 * Sends a map of named inner maps to an ActiveMQ queue as one JMS MapMessage, tags it with a
 * random UUID, records it through ActiveMqPersistence and returns that UUID. The constructor must
 * run before any send: it sets JVM-wide SSL system properties from ActiveMqConfiger and builds the
 * static connection factory that sendMessage uses. Each send opens, starts and closes its own
 * connection. log writes timestamped console lines and is also used by ActiveMqPersistence.
 */
package com.bralebex.activemq;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * ActiveMQ Sender
 *
 */
public class ActiveMqSender {

    /**
     * Static, so all instances share it, and each new ActiveMqSender replaces it with a freshly
     * built factory.
     */
    private static ActiveMQConnectionFactory connectionFactory;
    
    /**
     * 初始化ActiveMQ factory
     * 
     */
    public ActiveMqSender() {
        // These are process-wide JVM properties, so they are set before the factory is built and
        // before any connection is made.
        System.setProperty("javax.net.ssl.keyStore", ActiveMqConfiger.keyStore);
        System.setProperty("javax.net.ssl.keyStorePassword", ActiveMqConfiger.keyStorePassword);
        System.setProperty("javax.net.ssl.trustStore", ActiveMqConfiger.trustStore);
        connectionFactory =
                new ActiveMQConnectionFactory(ActiveMqConfiger.brokerUrl);
    }

    /**
     * 按照指定的队列发送消息
     * 
     * 当调用此接口发送MQ消息时，一共有三个步骤:
     * 1.发送MQ消息
     * 2.调用存储过程 mq_producer_msg_recorder 记录发送的消息
     * 3.返回 producerMsgId
     * 
     * @param queue 队列名, 为空时使用配置的队列
     * @param message
     * @return producerMsgId, message 为空或发送失败时返回空串
     * 
     */
    public String sendMessage(String queue, Map<String, Map> message) {
        // With a null or empty map nothing is sent or recorded, and the caller gets an empty
        // string.
        if (message == null || message.size() == 0) {
            return "";
        }
        // Falls back to the configured queue when queue is null or empty, which is what the
        // one-argument overload relies on by passing null.
        String actualQueue = (queue == null || queue.isEmpty() ? ActiveMqConfiger.queueName : queue);
        // Generated before sending so that the same id goes into the message, the database record
        // and the return value.
        String producerMsgId = UUID.randomUUID().toString();
        Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = session.createQueue(actualQueue);
            MessageProducer producer = session.createProducer(destination);
            // Messages are not persisted by the broker
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            log("Producer created...");
            MapMessage mapMessage = session.createMapMessage();
            for (Map.Entry<String, Map> ele : message.entrySet()) {
                mapMessage.setObject(ele.getKey(), ele.getValue());
            }
            // Set after the caller's entries, so a caller key named activeMqProducerId is
            // overwritten by the generated id.
            mapMessage.setObject("activeMqProducerId", producerMsgId);
            producer.send(mapMessage);
            // Runs only after send returns, and the stored text is the map's toString form, such
            // as {person1={name=kitty, age=22}}. Persistence failures are caught inside
            // persistence, so the id is still returned.
            ActiveMqPersistence.persistence(producerMsgId, actualQueue, message.toString());
            producer.close();
            session.close();
            connection.close();
            log("Message has been sent, free resource...");
        } catch (JMSException e) {
            log("Exception occured when send message by ActiveMQ...");
            e.printStackTrace();
            return "";
        } finally {
            // Closes the connection on both the success and the failure path.
            if (connection != null) {
                try {
                    connection.close();
                } catch (JMSException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return producerMsgId;

    }

    /**
     * Sends to the queue named in the configuration.
     */
    public String sendMessage(Map<String, Map> message) {
        
        return sendMessage(null, message);

    }
    
    public static void log(String msg) {
        System.out.println("HSCF LOG "+new Timestamp(new Date().getTime())+" "+msg);
    }

}
