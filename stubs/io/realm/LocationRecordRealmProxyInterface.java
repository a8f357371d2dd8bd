// Stand-in for Realm's generated accessor interface of the LocationRecord model.
package io.realm;

import java.util.Date;

public interface LocationRecordRealmProxyInterface {
    long realmGet$pKey();
    String realmGet$placeName();
    String realmGet$description();
    Date realmGet$createAt();
    Double realmGet$latitude();
    Double realmGet$longitude();
    String realmGet$detail();
    String realmGet$note();
    void realmSet$pKey(long value);
    void realmSet$placeName(String value);
    void realmSet$description(String value);
    void realmSet$createAt(Date value);
    void realmSet$latitude(Double value);
    void realmSet$longitude(Double value);
    void realmSet$detail(String value);
    void realmSet$note(String value);
}
