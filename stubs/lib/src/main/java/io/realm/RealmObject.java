/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's Android database can't run on a JVM): the base
 * class of the app's stored models.
 */
package io.realm;

public abstract class RealmObject {
}
