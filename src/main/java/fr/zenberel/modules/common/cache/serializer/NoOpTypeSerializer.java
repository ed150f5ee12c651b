/*
 * Kryo serializer that writes no bytes and reads every value back as null; marking it immutable
 * lets Kryo's copy return the same instance instead of copying it.
 */
package fr.zenberel.modules.common.cache.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class NoOpTypeSerializer extends Serializer<Object> {

    /**
     * Sets immutable to true.
     */
    public NoOpTypeSerializer() {
        setImmutable(true);
    }

    @Override
    public Object read(final Kryo kryo, final Input input, final Class<Object> aClass) {
        return null;
    }

    @Override
    public void write(final Kryo kryo, final Output output, final Object o) {
        // Do nothing
    }
}
