package in.co.pelbevik.dmb.smartac.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Example: map("a", 1).map("b", 2).getMap() gives {a=1, b=2}.
 */
public class Maps {

    /**
     * Creates a new {@link MapWrapper} using the specified key-value pair
     * as the initial mapping.
     *
     * @param key   The key for the initial mapping
     * @param value The value for the initial mapping
     * @param <K>   The type of the key for the initial mapping
     * @param <V>   The type of the value or the initial mapping
     * @return The wrapper for this map
     */
    public static <K, V> MapWrapper<K, V> map(final K key, final V value) {
        return new MapWrapper<>(key, value);
    }

    /**
     * This class is a wrapper for an Map Object nothing more.
     * <p>
     * This class is used to provide a crude 'map' method to
     * create a complete map in a single statement.
     *
     * @param <K> The type of the keys in this map
     * @param <V> The type of the values in this map
     */
    public static final class MapWrapper<K, V> {
        private final HashMap<K, V> map;

        public MapWrapper(final K key, final V value) {
            this.map = new HashMap<>();
            // Backed by a HashMap, so null keys and values are accepted and iteration order is not
            // insertion order.
            this.map.put(key, value);
        }

        /**
         * Add a new mapping to the internal map.
         *
         * @param key   The key for the mapping to add
         * @param value The value for the mapping to add
         * @return the wrapper for chaining
         */
        public MapWrapper<K, V> map(final K key, final V value) {
            // A repeated key replaces the earlier value. For example, map("a", 1).map("a", 2)
            // leaves {a=2}.
            this.map.put(key, value);
            return this;
        }

        /**
         * Returns the map
         *
         * @return The map
         */
        public Map<K, V> getMap() {
            // Returns the live internal map, not a copy. Later map() calls show up in it, and
            // edits to it change the wrapper.
            return this.map;
        }
    }
}
