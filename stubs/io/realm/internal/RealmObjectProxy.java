// Stand-in for Realm's proxy interface; no model here is a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
