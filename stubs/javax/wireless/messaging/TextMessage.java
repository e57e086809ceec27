package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 type of the same name: a text SMS. Only the member the program calls.
 */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
