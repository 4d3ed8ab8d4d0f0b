package com.lanretix.onezoo.util.notificaiton;

/**
 * Holds notification text constants. The private constructor keeps it from being instantiated.
 */
public class Message {
    public static final String NOTIFICATION_START = "";
    public static final String NOTIFICATION_MESSAGE = "";
	
    private Message() {
        // This is utility class, so we should not need instance.
    }
}
