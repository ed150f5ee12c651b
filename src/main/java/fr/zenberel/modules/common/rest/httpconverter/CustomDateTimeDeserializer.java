/*
 * Jackson calls deserialize with the parser on the value's first token, and the method branches on
 * that token's type. Only integer numbers and strings are accepted; anything else, such as a
 * float, a boolean or an object, ends in a mapping exception. forType hands a new deserializer
 * back under another type parameter for registration.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import fr.zenberel.modules.common.utils.DateHelper;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * Reads a Joda DateTime from a JSON number (epoch milliseconds) or an ISO 8601 string. A string
 * keeps the offset it was written with (see DateHelper.parseDateTimeWithoutConvertingTimeZone), so
 * a resort time stays the resort time whatever the device's time zone.
 */
public class CustomDateTimeDeserializer extends StdScalarDeserializer<DateTime> {

    public CustomDateTimeDeserializer() {
        super(DateTime.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends DateTime> JsonDeserializer<T> forType(Class<T> type) {
        return (JsonDeserializer<T>) new CustomDateTimeDeserializer();
    }

    @Override
    public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        JsonToken token = parser.getCurrentToken();
        // An integer is epoch milliseconds, built in the JVM's default zone; e.g. 0 gives the
        // epoch instant shown in the device's zone.
        if (token == JsonToken.VALUE_NUMBER_INT) {
            return new DateTime(parser.getLongValue());
        }
        if (token == JsonToken.VALUE_STRING) {
            String text = parser.getText().trim();
            // The text is trimmed first, so blank or whitespace-only text maps to null instead of
            // failing.
            if (text.isEmpty()) {
                return null;
            }
            try {
                return DateHelper.parseDateTimeWithoutConvertingTimeZone(text);
            } catch (IllegalArgumentException e) {
                throw context.weirdStringException(text, DateTime.class, e.getMessage());
            }
        }
        throw context.mappingException(DateTime.class, token);
    }
}
