// Stand-in of the host: Architectury API ClientTickEvent.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_310;

public interface ClientTickEvent<T> {
    /**
     * Architectury also defines CLIENT_PRE; this stub does not.
     */
    Event<Client> CLIENT_POST = EventFactory.createLoop(Client.class);

    void tick(T instance);

    interface Client extends ClientTickEvent<class_310> {
    }
}
