// Stand-in for Bukkit's org.bukkit.event.Event: something that happened, passed to the listeners that handle it.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }

    public enum Result {
        /** The action is denied. */
        DENY,
        /** Neither denied nor allowed: the server decides. */
        DEFAULT,
        /** The action is allowed, even if the server would not allow it otherwise. */
        ALLOW
    }
}
