/*
 * Demo entry point that builds a sender, loading configuration and SSL settings, and sends one
 * message with two keys sharing one inner map to the configured queue.
 */
package com.bralebex.activemq;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送示例消息到 activemq
 * 配置文件:
 *    hscf-activemq.properties
 * 
 */
public class Guider {

    public static void main(String[] args) {
        ActiveMqSender sender = new ActiveMqSender();
        HashMap<String, Map> message = new HashMap<>();
        HashMap data = new HashMap<>();
        data.put("name", "kitty");
        data.put("age", "22");
        message.put("person1", data);
        message.put("person2", data);
        sender.sendMessage(message);
    }

}
