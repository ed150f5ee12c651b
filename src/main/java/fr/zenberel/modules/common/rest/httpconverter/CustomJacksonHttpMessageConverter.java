/*
 * Spring JSON converter whose object mapper is set up once, in an instance initializer, before any
 * message is read or written: Joda DateTime values go through a custom deserializer,
 * java.util.Date uses DateHelper's ISO datetime format, unknown JSON properties are ignored and
 * enums are matched by name.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import fr.zenberel.modules.common.utils.DateHelper;

import org.joda.time.DateTime;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Spring JSON-Jackson converter deserializing Joda's {@code DateTime}.
 */
public class CustomJacksonHttpMessageConverter extends MappingJackson2HttpMessageConverter {

    {
        JodaModule jodaModule = new JodaModule();
        jodaModule.addDeserializer(DateTime.class, CustomDateTimeDeserializer.forType(DateTime.class));
        getObjectMapper().registerModule(jodaModule);
        getObjectMapper().setDateFormat(DateHelper.DATETIME_ISO_FORMAT);
        // With this off, a payload carrying fields that the target class lacks still deserializes;
        // the extra fields are dropped.
        getObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Enum constants are matched against their toString() value, so changing an enum's
        // toString changes which JSON strings it accepts.
        getObjectMapper().configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
    }

}
