package com.melnodex.xgplayer.pay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filters an array: Linq.of(files).where(file -> file.isFile()).toList().
 */
public class Linq<T> {
    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(T[] items) {
        return new Linq<>(Arrays.asList(items));
    }

    /**
     * The items the predicate accepts, in their order; this Linq is left as it was.
     */
    public Linq<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return new Linq<>(result);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }

    public interface Predicate<T> {
        boolean test(T item);
    }
}
