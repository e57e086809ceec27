package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's radio: MicroEmulator has no sms:// and its Connector loads
 * org.microemu.cldc.[scheme].Connection, so "sms://number" lands here. Nothing is sent: each
 * message is appended as a line "date number text" to the file named by the system property
 * sms.log (default sms-sent.log in the working directory) and printed to stdout. A send fails with
 * an IOException when the number is 0000000000 or when -Dsms.fail=true, to try the failure path.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type, String address) {
        return new Text(address);
    }

    public void send(Message message) throws IOException {
        Text text = (Text) message;
        String number = text.address.substring(text.address.indexOf("://") + 3);
        if (number.equals("0000000000") || Boolean.getBoolean("sms.fail")) {
            throw new IOException("SMS refused (stand-in): " + number);
        }
        String line = new Date() + " " + number + " " + text.payload;
        FileWriter log = new FileWriter(System.getProperty("sms.log", "sms-sent.log"), true);
        try {
            log.write(line + System.getProperty("line.separator"));
        } finally {
            log.close();
        }
        System.out.println("SMS sent: " + line);
    }

    public void close() {
    }

    static final class Text implements TextMessage {
        final String address;
        String payload = "";

        Text(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
