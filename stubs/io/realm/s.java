// Stand-in for Realm's RealmObject (shrunk name io.realm.s): a stored model object.
package io.realm;

import java.io.Serializable;

public abstract class s implements Serializable {
    // deleteFromRealm
    public void m() {
        Realm.l().table(getClass()).remove(this);
    }
}
