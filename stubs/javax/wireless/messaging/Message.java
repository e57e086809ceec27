package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) type of the same name, which no registry
 * serves: the base of the messages the program sends. It carries no members because the program
 * calls none.
 */
public interface Message {
}
