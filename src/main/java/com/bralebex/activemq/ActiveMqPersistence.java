/*
 * Records each sent message in the database by calling the stored procedure
 * mq_producer_msg_recorder with the message id, queue name and message text. It commits on success
 * and rolls back on any exception. Errors are printed rather than thrown, so the caller carries on
 * either way, and the DB helper is freed in every case.
 */
package com.bralebex.activemq;

import com.utl.db.DBHelper;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class ActiveMqPersistence {
    
    public static void persistence(String producerMsgId, String destination, String messageText) {
        
        ActiveMqSender.log(" Dynamic quota sync producer persistence begin ..");
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper();

            String sql = "{call mq_producer_msg_recorder(?,?,?)}";
            CallableStatement callable = dbHelper.getConn().prepareCall(sql);
            String realMsgText = messageText;
            // Long text is cut before binding: a 6500-character text is stored as its first 5900
            // characters, while a text of exactly 6000 characters is kept whole.
            if (messageText.length()>6000) {
                realMsgText = realMsgText.substring(0, 5900);
            }
            callable.setString(1, producerMsgId);
            callable.setString(2, destination);
            callable.setString(3, realMsgText);
            callable.execute();
            // Commits only after the procedure call succeeds; on any earlier exception the catch
            // block rolls back instead.
            dbHelper.getConn().commit();
            ActiveMqSender.log(" Dynamic quota sync producer persistence end ..");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // dbHelper is still null if the DBHelper constructor threw, so there is no
                // connection to roll back.
                if (dbHelper != null) {
                    dbHelper.getConn().rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs on success and on failure, so the helper is released once per call.
            if (dbHelper != null) {
                dbHelper.free();
            }
        }
    }

}
