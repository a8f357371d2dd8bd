// Stand-in for the Realm database: every object of a model class is kept in a table in memory
// and written to a file in the app's files folder on each commit, so the lists survive a restart.
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Realm {
    private static File directory;
    private static Realm instance;
    private final File file;
    private HashMap<String, ArrayList<RealmObject>> tables = new HashMap<>();

    private Realm(File file) {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                tables = (HashMap<String, ArrayList<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    // one instance for the store file, shared by every caller
    public static synchronized Realm getDefaultInstance() {
        File file = new File(directory, "default.realm");
        if (instance == null || !instance.file.equals(file)) {
            instance = new Realm(file);
        }
        return instance;
    }

    List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type.getName(), k -> new ArrayList<>());
    }

    static Object read(Object row, String name) {
        try {
            return field(row.getClass(), name).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>((List<E>) table(type));
    }

    /**
     * This does nothing here; Realm begins a write transaction and throws on writes made outside
     * one, which this stub never checks.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This stores the very object passed in, not a managed copy as Realm returns, and leaves an
     * object already listed as it is.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!table(object.getClass()).contains(object)) {
            table(object.getClass()).add(object);
        }
        return object;
    }

    /**
     * A primary key already in the table is added again here, where Realm throws instead.
     */
    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        try {
            E object = type.getDeclaredConstructor().newInstance();
            Field key = field(type, "pKey");
            key.set(object, ((Number) primaryKey).longValue());
            table(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
