// Stand-in for Realm's proxy interface (shrunk name io.realm.internal.m); no model here is a proxy.
package io.realm.internal;

public interface m {
    void a();
}
