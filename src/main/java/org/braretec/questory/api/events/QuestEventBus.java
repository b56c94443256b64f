/*
 * Static listener list shared by all subscribers. subscribe wraps the type and consumer in a
 * Listener, and post walks every Listener in subscription order, letting each one filter and
 * deliver the event.
 */
package org.braretec.questory.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Quest events for other mods. A listener receives every posted event that is an instance of the
 * class it subscribed with; a listener that throws is logged and the others still run.
 */
public final class QuestEventBus {
    /**
     * CopyOnWriteArrayList lets a listener subscribe during post without a
     * ConcurrentModificationException; the running post iterates the old snapshot, so the new
     * listener misses that event.
     */
    private static final List<Listener<?>> LISTENERS = new CopyOnWriteArrayList<>();

    private QuestEventBus() {}

    public static <T> void subscribe(Class<T> type, Consumer<T> listener) {
        LISTENERS.add(new Listener<>(type, listener));
    }

    public static void post(Object event) {
        for (Listener<?> l : LISTENERS) l.deliver(event, "QuestEventBus");
    }

    /**
     * Package-private so TeamEventBus can reuse it; bus names the bus in the error line.
     */
    record Listener<T>(Class<T> type, Consumer<T> consumer) {
        void deliver(Object event, String bus) {
            if (!type.isInstance(event)) return;
            try {
                consumer.accept(type.cast(event));
            } catch (Throwable t) {
                System.err.println("[Questory] " + bus + " listener failed on " + event.getClass().getSimpleName() + ": " + t);
            }
        }
    }
}
