/** Stand-in for Firebase Crashlytics (outside library): its internal read-only list, built from the given items. */
package com.google.firebase.crashlytics.internal.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImmutableList<E> extends AbstractList<E> {
    private final List<E> items;

    private ImmutableList(List<E> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <E> ImmutableList<E> from(E... items) {
        return new ImmutableList<>(new ArrayList<>(Arrays.asList(items)));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
