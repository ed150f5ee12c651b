/*
 * Encodes a LocalDate as three Kryo variable-length ints, year then month then day, and decodes
 * them in that same order with the same encoding flags.
 */
package fr.zenberel.modules.common.cache.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.joda.time.LocalDate;

/**
 * Kryo serializer for Joda's LocalDate (ISO calendar): writes the year, month and day.
 */
public class JodaLocalDateSerializer extends Serializer<LocalDate> {

    public JodaLocalDateSerializer() {
        // Lets Kryo's copy hand back the same instance instead of building a new one.
        setImmutable(true);
    }

    @Override
    public void write(Kryo kryo, Output output, LocalDate date) {
        // The year is signed-encoded so a negative year stays short; month and day are positive,
        // so a value such as 12 takes one byte.
        output.writeInt(date.getYear(), false);
        output.writeInt(date.getMonthOfYear(), true);
        output.writeInt(date.getDayOfMonth(), true);
    }

    @Override
    public LocalDate read(Kryo kryo, Input input, Class<LocalDate> type) {
        int year = input.readInt(false);
        int month = input.readInt(true);
        int day = input.readInt(true);
        return new LocalDate(year, month, day);
    }
}
