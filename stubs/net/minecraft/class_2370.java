// Stand-in of the host: Minecraft 1.20.1 SimpleRegistry (intermediary class_2370): entries by id, in order, with tags.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2370<T> implements class_7922<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Map<class_2960, class_6880.class_6883<T>> entries = new HashMap<>();
    private final Map<class_2960, Set<class_2960>> tags = new HashMap<>();

    // defaultId null: a plain registry, unknown ids give null.
    public class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Entries can be added at any time here; Minecraft's registries are frozen after loading and
     * then reject new entries.
     */
    void add(class_2960 id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.method_29177());
        byId.put(id, value);
        ids.put(value, id);
        entries.put(id, new class_6880.class_6883<>(this, class_5321.method_29179(key, id), value));
    }

    // Stand-in of the data-pack tag files: adds ids to the tag.
    public void addTag(class_2960 tag, String... members) {
        Set<class_2960> set = tags.computeIfAbsent(tag, t -> new HashSet<>());
        for (String m : members) set.add(new class_2960(m));
    }

    public boolean isInTag(class_6862<T> tag, class_2960 id) {
        return tags.getOrDefault(tag.comp_327(), Collections.emptySet()).contains(id);
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_2960 id = ids.get(value);
        if (id == null) throw new IllegalStateException("Unregistered value " + value + " in " + key.method_29177());
        return entries.get(id);
    }

    @Override public Set<class_2960> method_10235() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
