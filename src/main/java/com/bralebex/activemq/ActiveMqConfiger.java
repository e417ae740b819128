/*
 * Loads the broker URL, queue name and TLS key and trust store settings once, when the class is
 * first initialized, from hscf-activemq.properties through PropertyUtl, and holds them in public
 * static fields for ActiveMqSender.
 */
package com.bralebex.activemq;

import com.utl.property.PropertyUtl;

import java.util.Properties;

public class ActiveMqConfiger {
    
    /**
     * These three store values are copied into javax.net.ssl system properties by the
     * ActiveMqSender constructor; a key absent from the file leaves its field null.
     */
    public static String keyStore;
    public static String keyStorePassword;
    public static String trustStore;
    public static String queueName;
    public static String brokerUrl;
    
    static {
        PropertyUtl p = new PropertyUtl("hscf-activemq.properties", "FILE_IN_PROJECT");
        Properties prop = p.getProperties(ActiveMqConfiger.class);
        keyStore = prop.getProperty("keyStore");
        keyStorePassword = prop.getProperty("keyStorePassword");
        trustStore = prop.getProperty("trustStore");
        queueName = prop.getProperty("queueName");
        brokerUrl = prop.getProperty("brokerUrl");
    }

}
