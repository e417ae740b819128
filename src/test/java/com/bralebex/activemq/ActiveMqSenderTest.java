/*
 * Tests the message sender against an in-process, non-persistent broker that is started once for
 * the class on the configured URL and read through one shared session. Each sent map message is
 * received, its two entries are compared, and its database row is found by the producer id it
 * carries; the test expects exactly one row, holding the queue name and the sent map's text. Other
 * tests expect "" and no new rows for empty input or an unreachable broker, expect long text to be
 * cut when stored, and expect a database failure to be swallowed. Because tests share the broker
 * and the table, row counts are compared before and after rather than as fixed numbers.
 */
package com.bralebex.activemq;

import static org.junit.Assert.*;

import com.utl.db.DBHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActiveMqSenderTest {

    /**
     * Set by startBroker and closed by stopBroker; every test consumes through this one session.
     */
    private static BrokerService broker;
    private static Connection connection;
    private static Session session;

    @BeforeClass
    public static void startBroker() throws Exception {
        new ActiveMqSender(); // sets the SSL stores before the default SSL context is made
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Listens on the same URL that the sender is configured with, so sent messages reach this
        // broker.
        broker.addConnector(ActiveMqConfiger.brokerUrl);
        broker.start();
        connection = new ActiveMQConnectionFactory(ActiveMqConfiger.brokerUrl).createConnection();
        connection.start();
        // Non-transacted with auto-acknowledge, so a received message is removed from its queue
        // and is not delivered again to a later test.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        connection.close();
        broker.stop();
    }

    /** The destination and text recorded for a producer id ("%" for all), and the count of rows. */
    private static String[] row(String producerMsgId) throws Exception {
        // Opens its own connection for each lookup; it only reads, so free() closes it without a
        // commit.
        DBHelper db = new DBHelper();
        // With one matching row, MAX gives that row's values and COUNT is "1"; "%" matches every
        // non-null id, so COUNT then gives the table's total.
        try (PreparedStatement ps = db.getConn().prepareStatement("SELECT MAX(destination), "
                + "MAX(message_text), COUNT(*) FROM mq_producer_msg WHERE producer_msg_id LIKE ?")) {
            ps.setString(1, producerMsgId);
            ResultSet rs = ps.executeQuery();
            // An aggregate query with no GROUP BY returns one row even when nothing matches,
            // giving nulls and a count of "0".
            rs.next();
            return new String[] {rs.getString(1), rs.getString(2), rs.getString(3)};
        } finally {
            db.free();
        }
    }

    private static HashMap<String, Map> message() {
        HashMap data = new HashMap<>();
        data.put("name", "kitty");
        data.put("age", "22");
        HashMap<String, Map> message = new HashMap<>();
        // The same inner map is stored under both keys.
        message.put("person1", data);
        message.put("person2", data);
        return message;
    }

    /** Receives the sample message sent to queue, checks its row and returns its producer id. */
    private static String receive(String queue) throws Exception {
        MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
        // Waits up to 5000 ms; a timeout returns null and fails the next assertion.
        MapMessage received = (MapMessage) consumer.receive(5000);
        assertNotNull(received);
        HashMap<String, Map> sent = message();
        assertEquals(sent.get("person1"), received.getObject("person1"));
        assertEquals(sent.get("person2"), received.getObject("person2"));
        String producerMsgId = received.getString("activeMqProducerId");
        assertArrayEquals(new String[] {queue, sent.toString(), "1"}, row(producerMsgId));
        consumer.close();
        return producerMsgId;
    }

    @Test
    public void guiderSendsSampleMessageToConfiguredQueue() throws Exception {
        Guider.main(new String[0]);
        receive(ActiveMqConfiger.queueName);
    }

    @Test
    public void sendMessageGoesToGivenOrConfiguredQueue() throws Exception {
        String queue = ActiveMqConfiger.queueName;
        assertEquals(new ActiveMqSender().sendMessage("test.given", message()), receive("test.given"));
        assertEquals(new ActiveMqSender().sendMessage(message()), receive(queue));
        // The empty queue name is expected to fall back to the configured queue.
        assertEquals(new ActiveMqSender().sendMessage("", message()), receive(queue));
    }

    @Test
    public void emptyMessageOrUnreachableBrokerReturnsEmptyAndRecordsNothing() throws Exception {
        // Row count taken before the failing sends, compared again at the end.
        String rows = row("%")[2];
        assertEquals("", new ActiveMqSender().sendMessage(null));
        assertEquals("", new ActiveMqSender().sendMessage(new HashMap<>()));
        String brokerUrl = ActiveMqConfiger.brokerUrl;
        ActiveMqConfiger.brokerUrl = "ssl://localhost:1"; // nothing listens there
        try {
            assertEquals("", new ActiveMqSender().sendMessage(message()));
        } finally {
            ActiveMqConfiger.brokerUrl = brokerUrl;
        }
        MessageConsumer consumer = session.createConsumer(session.createQueue(ActiveMqConfiger.queueName));
        // A null after 500 ms shows that none of the three sends queued anything.
        assertNull(consumer.receive(500));
        assertEquals(rows, row("%")[2]);
        consumer.close();
    }

    @Test
    public void persistenceCutsTextOver6000CharactersTo5900() throws Exception {
        String id = UUID.randomUUID().toString();
        // Exactly 6000 characters stays whole.
        ActiveMqPersistence.persistence(id, "q", "x".repeat(6000));
        assertEquals(6000, row(id)[1].length());
        id = UUID.randomUUID().toString();
        // 5900 + 101 = 6001 characters, over the limit, so only the first 5900 are expected back.
        ActiveMqPersistence.persistence(id, "q", "y".repeat(5900) + "z".repeat(101));
        assertEquals("y".repeat(5900), row(id)[1]);
    }

    @Test
    public void persistenceWithUnreachableDatabaseThrowsNothing() throws Exception {
        // db.properties in the test classes comes before the main one on the classpath
        Path dbProperties = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation()
                .toURI()).resolve("db.properties");
        // Port 1 has no listener, and the file gives no user or password; the test passes only if
        // persistence throws nothing.
        Files.writeString(dbProperties, "url=jdbc:mariadb://localhost:1/x\n");
        try {
            ActiveMqPersistence.persistence(UUID.randomUUID().toString(), "q", "text");
        } finally {
            // Removed so that later connections read the main db.properties again.
            Files.delete(dbProperties);
        }
    }

}
