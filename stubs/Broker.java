// Stand-in: starts the ActiveMQ 5 broker of activemq-broker for trying the program by hand (see README).
import com.bralebex.activemq.ActiveMqConfiger;

import org.apache.activemq.broker.BrokerService;

public class Broker {

    public static void main(String[] args) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(ActiveMqConfiger.brokerUrl);
        broker.start();
        broker.waitUntilStopped();
    }

}
