// Stand-in for SnappyDB (com.snappydb:snappydb-lib). The real store keeps Kryo-serialized values in
// a native LevelDB, which does not load on the JVM. This one keeps each value, serialized with Kryo
// (the serializers registered on the builder included), in a file of its own under the directory
// given to the builder, so values survive a close and a reopen.
package com.snappydb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each key maps to a file named by its UTF-8 bytes in hexadecimal, so "ab" becomes 6162, and every
 * public call of the store is synchronized on the instance. A put writes a .tmp file first and
 * then renames it to the key's file, so a failed write leaves the stored value as it was. A read
 * loads the file with Kryo and throws when the value is not of the class asked for.
 */
public class SnappyDB implements DB {

    private final File directory;
    private final Kryo kryo;
    private boolean open = true;

    private SnappyDB(File directory, Map<Class, Serializer> serializers) {
        this.directory = directory;
        kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
        strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
        kryo.setInstantiatorStrategy(strategy);
        for (Map.Entry<Class, Serializer> entry : serializers.entrySet()) {
            kryo.register(entry.getKey(), entry.getValue());
        }
    }

    public static class Builder {
        private final Context context;
        private String directory;
        private String name = "snappydb";
        private final Map<Class, Serializer> serializers = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder registerSerializers(Class type, Serializer serializer) {
            serializers.put(type, serializer);
            return this;
        }

        public DB build() throws SnappydbException {
            File dir = directory != null ? new File(directory) : new File(context.getFilesDir(), name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new SnappydbException("Can't create the database directory " + dir);
            }
            return new SnappyDB(dir, serializers);
        }
    }

    /** One file per key; the key is written in hexadecimal so any key makes a valid file name. */
    private File fileOf(String key) throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed");
        }
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(directory, name.toString());
    }

    /**
     * Only marks the store closed for later calls; no file or handle is released, unlike SnappyDB,
     * which closes its native database.
     */
    @Override
    public synchronized void close() throws SnappydbException {
        open = false;
    }

    @Override
    public synchronized void put(String key, Serializable value) throws SnappydbException {
        File file = fileOf(key);
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        File tmp = new File(directory, file.getName() + ".tmp");
        try (Output output = new Output(new FileOutputStream(tmp))) {
            kryo.writeClassAndObject(output, value);
        } catch (Exception e) {
            tmp.delete();
            throw new SnappydbException("Can't write " + key + ": " + e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new SnappydbException("Can't store " + key);
        }
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Can't delete " + key);
        }
    }

    @Override
    public synchronized <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
        return read(key, className);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException {
        Class<T[]> arrayClass = (Class<T[]>) java.lang.reflect.Array.newInstance(className, 0).getClass();
        return read(key, arrayClass);
    }

    private <T> T read(String key, Class<T> type) throws SnappydbException {
        File file = fileOf(key);
        if (!file.exists()) {
            throw new SnappydbException("Key " + key + " not found");
        }
        Object value;
        try (Input input = new Input(new FileInputStream(file))) {
            value = kryo.readClassAndObject(input);
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Can't read " + key + ": " + e);
        }
        if (!type.isInstance(value)) {
            throw new SnappydbException("Value of " + key + " is not a " + type.getName());
        }
        return type.cast(value);
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        return fileOf(key).exists();
    }
}
