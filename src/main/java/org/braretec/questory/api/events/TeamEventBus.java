/*
 * Second bus with its own listener list, so team subscribers and quest subscribers never see each
 * other's events. It reuses QuestEventBus.Listener for type filtering and error catching, and tags
 * failures with "TeamEventBus".
 */
package org.braretec.questory.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Team events for other mods, delivered as QuestEventBus delivers quest events.
 */
public final class TeamEventBus {
    private static final List<QuestEventBus.Listener<?>> LISTENERS = new CopyOnWriteArrayList<>();

    private TeamEventBus() {}

    public static <T> void subscribe(Class<T> type, Consumer<T> listener) {
        LISTENERS.add(new QuestEventBus.Listener<>(type, listener));
    }

    public static void post(Object event) {
        for (QuestEventBus.Listener<?> l : LISTENERS) l.deliver(event, "TeamEventBus");
    }
}
