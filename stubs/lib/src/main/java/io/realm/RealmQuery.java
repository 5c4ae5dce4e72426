/*
 * Stand-in for Realm's io.realm.RealmQuery: equal-to conditions on a model's fields, then find all.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmQuery(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    /**
     * Returns a new, narrowed query and leaves this one unchanged, whereas Realm's equalTo narrows
     * the same query and returns it.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName);
        List<E> found = new ArrayList<>();
        for (E row : rows) {
            try {
                if (Objects.equals(field.get(row), value)) found.add(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return new RealmQuery<>(clazz, found);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }
}
