package com.utl.property;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads a properties file. Only "FILE_IN_PROJECT" is used here: a file shipped inside the
 * project, read from the classpath through the given class.
 */
public class PropertyUtl {

    private final String fileName;

    public PropertyUtl(String fileName, String location) {
        this.fileName = fileName;
    }

    public Properties getProperties(Class<?> clazz) {
        Properties prop = new Properties();
        // The leading "/" makes the name absolute from the classpath root, not relative to the
        // package of clazz.
        try (InputStream in = clazz.getResourceAsStream("/" + fileName)) {
            // A missing resource gives null here; it becomes a FileNotFoundException and then an
            // UncheckedIOException.
            if (in == null) {
                throw new FileNotFoundException(fileName + " is not on the classpath");
            }
            prop.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return prop;
    }

}
