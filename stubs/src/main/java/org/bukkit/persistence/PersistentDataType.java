// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataType: the primitive types a data container stores.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<Byte, Byte> BYTE = new Primitive<>(Byte.class);
    PersistentDataType<Short, Short> SHORT = new Primitive<>(Short.class);
    PersistentDataType<Integer, Integer> INTEGER = new Primitive<>(Integer.class);
    PersistentDataType<Long, Long> LONG = new Primitive<>(Long.class);
    PersistentDataType<Float, Float> FLOAT = new Primitive<>(Float.class);
    PersistentDataType<Double, Double> DOUBLE = new Primitive<>(Double.class);
    PersistentDataType<String, String> STRING = new Primitive<>(String.class);

    Class<T> getPrimitiveType();

    Class<Z> getComplexType();

    T toPrimitive(Z complex, PersistentDataAdapterContext context);

    Z fromPrimitive(T primitive, PersistentDataAdapterContext context);

    /** Stored as is. */
    final class Primitive<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        Primitive(Class<P> type) {
            this.type = type;
        }

        public Class<P> getPrimitiveType() { return type; }
        public Class<P> getComplexType() { return type; }
        public P toPrimitive(P complex, PersistentDataAdapterContext context) { return complex; }
        public P fromPrimitive(P primitive, PersistentDataAdapterContext context) { return primitive; }
    }
}
