// Stand-in for Realm's generated accessor interface of the RecordItem model.
package io.realm;

import java.util.Date;

public interface RecordItemRealmProxyInterface {
    void realmSet$pKey(long value);
    void realmSet$placeName(String value);
    void realmSet$createAt(Date value);
    long realmGet$pKey();
    String realmGet$placeName();
    Date realmGet$createAt();
}
