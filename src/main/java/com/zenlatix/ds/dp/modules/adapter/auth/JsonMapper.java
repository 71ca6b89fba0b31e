package com.zenlatix.ds.dp.modules.adapter.auth;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads the JSON documents of the providers (token responses, discovery documents, key sets,
 * JWT parts). Members the classes do not name are ignored; an object that is
 * {@link RawTextAware} keeps the text it was read from.
 */
final class JsonMapper {

    /**
     * One mapper is shared by every call and is configured only here. ACCEPT_SINGLE_VALUE_AS_ARRAY
     * reads a lone value into a list member, for example "x" as ["x"].
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

    private JsonMapper() {
    }

    /**
     * @param text the JSON text
     * @param type the class to read it into
     * @return the object read
     * @throws IOException the text is not JSON of that shape
     */
    static <T> T readValue(String text, Class<T> type) throws IOException {
        T value = MAPPER.readValue(text, type);
        // The raw text is set only after reading succeeds, and only on types that opt in through
        // RawTextAware.
        if (value instanceof RawTextAware) {
            ((RawTextAware) value).setRawText(text);
        }
        return value;
    }
}
