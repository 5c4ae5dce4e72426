/*
 * Stand-in for Realm's io.realm.Realm: the app's local database, kept in memory for the life of the
 * process. Writes run inside a transaction; queries go through where(...).
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Realm INSTANCE = new Realm();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public void insert(RealmObject object) {
        tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
    }

    public void deleteAll() {
        tables.clear();
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, new ArrayList<>((List<E>) tables.getOrDefault(clazz, new ArrayList<>())));
    }
}
