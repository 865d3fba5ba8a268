/*
 * Makes a deep copy of a Serializable object graph by writing it to a byte array and reading it
 * back as new objects.
 */
package com.solbetor.finder.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CopyUtils {

    /**
     * Deep copy through Java serialization; every object that the original reaches must be
     * Serializable.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T original) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(original);
        // Closing the output stream flushes its buffered data, so the byte array holds the whole
        // graph before it is read back.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }
}
