package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 type of the same name: what Connector.open("sms://number") returns.
 * Only the members the program calls; org.microemu.cldc.sms.Connection implements it.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
