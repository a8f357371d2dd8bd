// Stand-in for Realm's generated accessor interface of the Destination model.
package io.realm;

import java.util.Date;

public interface DestinationRealmProxyInterface {
    void realmSet$pKey(long id);
    void realmSet$latitude(Double latitude);
    void realmSet$placeName(String name);
    void realmSet$createAt(Date date);
    long realmGet$pKey();
    void realmSet$longitude(Double longitude);
    void realmSet$addrName(String address);
    String realmGet$placeName();
    void realmSet$description(String description);
    String realmGet$addrName();
    void realmSet$memo(String memo);
    String realmGet$description();
    String realmGet$memo();
    Double realmGet$latitude();
    Double realmGet$longitude();
    Date realmGet$createAt();
}
