/*
 * Encodes a PeriodType as a count followed by each duration field's name. Decodes it by matching
 * every name against the twelve standard DurationFieldTypes and rebuilding the type with
 * PeriodType.forFields. Write and read must keep this count-then-names order.
 */
package fr.zenberel.modules.common.cache.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.joda.time.DurationFieldType;
import org.joda.time.PeriodType;

/**
 * Kryo serializer for Joda's PeriodType: writes the names of its fields and reads back the
 * PeriodType made of those fields.
 */
public class JodaPeriodTypeSerializer extends Serializer<PeriodType> {

    /**
     * The only names read can resolve; a field type outside this list makes read throw.
     */
    private static final DurationFieldType[] FIELD_TYPES = {
            DurationFieldType.eras(), DurationFieldType.centuries(), DurationFieldType.weekyears(),
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.weeks(),
            DurationFieldType.days(), DurationFieldType.halfdays(), DurationFieldType.hours(),
            DurationFieldType.minutes(), DurationFieldType.seconds(), DurationFieldType.millis()
    };

    public JodaPeriodTypeSerializer() {
        setImmutable(true);
    }

    @Override
    public void write(Kryo kryo, Output output, PeriodType periodType) {
        // The size goes first so read knows how many names follow.
        output.writeInt(periodType.size(), true);
        for (int i = 0; i < periodType.size(); i++) {
            output.writeString(periodType.getFieldType(i).getName());
        }
    }

    @Override
    public PeriodType read(Kryo kryo, Input input, Class<PeriodType> type) {
        int size = input.readInt(true);
        DurationFieldType[] fields = new DurationFieldType[size];
        for (int i = 0; i < size; i++) {
            fields[i] = fieldType(input.readString());
        }
        return PeriodType.forFields(fields);
    }

    /**
     * Linear search by name over FIELD_TYPES; an unknown or null name ends in
     * IllegalArgumentException, which aborts the whole read.
     */
    private static DurationFieldType fieldType(String name) {
        for (DurationFieldType fieldType : FIELD_TYPES) {
            if (fieldType.getName().equals(name)) {
                return fieldType;
            }
        }
        throw new IllegalArgumentException("Unknown duration field " + name);
    }
}
