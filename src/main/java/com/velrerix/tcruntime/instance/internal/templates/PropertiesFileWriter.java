package com.velrerix.tcruntime.instance.internal.templates;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Writes each property on one line as plain text. A list value is joined with the delimiter, and
 * only backslashes are escaped, so values such as catalina.properties' class loader lists are
 * written as they were read.
 */
class PropertiesFileWriter extends PropertiesConfiguration.PropertiesWriter {

    private final char delimiter;

    PropertiesFileWriter(Writer out, char delimiter) {
        super(out, delimiter);
        this.delimiter = delimiter;
    }

    @Override
    public void writeProperty(String key, Object value, boolean forceSingleLine) throws IOException {
        StringBuilder text = new StringBuilder();
        // List elements are joined in order; for example ["a", "b"] with ',' gives "a,b".
        if (value instanceof List) {
            for (Iterator<?> i = ((List<?>) value).iterator(); i.hasNext();) {
                text.append(i.next());
                if (i.hasNext()) {
                    text.append(delimiter);
                }
            }
        } else {
            // A null value is written as the text "null".
            text.append(value);
        }
        write(key);
        write(fetchSeparator(key, value));
        // Each backslash is doubled; for example C:\dir is written as C:\\dir.
        write(text.toString().replace("\\", "\\\\"));
        writeln(null);
    }
}
