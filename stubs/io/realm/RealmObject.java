// Stand-in for Realm's RealmObject: a stored model object.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    public void deleteFromRealm() {
        Realm.getDefaultInstance().table(getClass()).remove(this);
    }
}
