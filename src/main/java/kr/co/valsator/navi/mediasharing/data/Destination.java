/*
 * Realm model for a saved place. Each field is reached through the realmGet$ and realmSet$
 * accessors of DestinationRealmProxyInterface, and the public getters and setters call those
 * accessors rather than the fields. On a plain object the accessors read and write the fields
 * shown here; routing every access through them lets a Realm-managed proxy supply its own storage
 * instead.
 */
package kr.co.valsator.navi.mediasharing.data;

import io.realm.DestinationRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class Destination extends RealmObject implements DestinationRealmProxyInterface {
    /**
     * Primary key; reachable only through realmGet$pKey and realmSet$pKey, because there is no
     * named getter or setter for it.
     */
    private long pKey;
    private String placeName;  // 이름
    private String addrName; //상세주소
    private String description;
    private String memo; // 메모
    /**
     * Boxed Double, so a coordinate can stay null when unset instead of defaulting to 0.0.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Exposed as getDate and setDate rather than under the field name.
     */
    private Date createAt; // 추가된 날짜

    /**
     * These overrides are the interface accessors the named setters and getters call.
     */
    @Override
    public void realmSet$pKey(long id) {
        this.pKey = id;
    }

    @Override
    public void realmSet$latitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$placeName(String name) {
        this.placeName = name;
    }

    @Override
    public void realmSet$createAt(Date date) {
        this.createAt = date;
    }

    @Override
    public long realmGet$pKey() {
        return pKey;
    }


    @Override
    public void realmSet$longitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$addrName(String address) {
        this.addrName = address;
    }

    /**
     * Each named setter delegates to an interface accessor; for example, setDate calls
     * realmSet$createAt.
     */
    public void setDate(Date date) {
        realmSet$createAt(date);
    }

    @Override
    public String realmGet$placeName() {
        return placeName;
    }

    public void setLatitude(Double latitude){realmSet$latitude(latitude);}

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$addrName() {
        return addrName;
    }

    @Override
    public void realmSet$memo(String memo) {
        this.memo = memo;
    }

    public void setLongitude(Double longitude){realmSet$longitude(longitude);}

    @Override
    public String realmGet$description() {
        return description;
    }

    public void setName(String name){realmSet$placeName(name);}

    @Override
    public String realmGet$memo() {
        return memo;
    }

    public void setAddress(String address) { realmSet$addrName(address); }


    @Override
    public Double realmGet$latitude() {
        return latitude;
    }

    public void setDescription(String description){ realmSet$description(description); }

    @Override
    public Double realmGet$longitude() {
        return longitude;
    }

    public void setMemo(String memo){realmSet$memo(memo);}

    @Override
    public Date realmGet$createAt() {
        return createAt;
    }

    /**
     * Each named getter reads through an interface accessor; for example, getDate returns
     * realmGet$createAt().
     */
    public Date getDate() {
        return realmGet$createAt();
    }
    /**
     * The public names differ from the stored fields: getName reads placeName and getAddress reads
     * addrName.
     */
    public String getName(){return realmGet$placeName();}

    public String getAddress() {
        return realmGet$addrName();
    }

    public String getDescription()
    {
        return realmGet$description();
    }

    public String getMemo()
    {
        return realmGet$memo();
    }

    public Double getLatitude()
    {
        return realmGet$latitude();
    }

    public Double getLongitude()
    {
        return realmGet$longitude();
    }

}
