// Stand-in of the host: Minecraft 1.20.1 DefaultedList / NonNullList (intermediary class_2371).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initialElement;

    private class_2371(List<E> delegate, E initialElement) {
        this.delegate = delegate;
        this.initialElement = initialElement;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    @Override public E get(int index) { return delegate.get(index); }
    @Override public int size() { return delegate.size(); }
    /**
     * Null elements pass here, while Minecraft's list rejects null in set and add.
     */
    @Override public E set(int index, E element) { return delegate.set(index, element); }
    @Override public void add(int index, E element) { delegate.add(index, element); }
    @Override public E remove(int index) { return delegate.remove(index); }

    @Override
    public void clear() {
        if (initialElement == null) {
            delegate.clear();
        } else {
            Collections.fill(delegate, initialElement);
        }
    }
}
