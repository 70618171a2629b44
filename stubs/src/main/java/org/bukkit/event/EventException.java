// Stand-in for Bukkit's org.bukkit.event.EventException: a handler failed; the cause is what it threw.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
