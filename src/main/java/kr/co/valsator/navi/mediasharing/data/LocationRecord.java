/*
 * Stores one saved place as a Realm object with a key, name, description, detail, note,
 * coordinates and creation date. The public accessor names differ from the fields: getName and
 * setName use placeName, and getDate and setDate use createAt. The key has no named accessor, only
 * realmGet$pKey and realmSet$pKey.
 */
package kr.co.valsator.navi.mediasharing.data;

import io.realm.LocationRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm-backed model. The realmGet$ and realmSet$ methods are accessor pairs, and the named
 * getters and setters route through them so managed proxies see every access.
 */
public class LocationRecord extends RealmObject implements LocationRecordRealmProxyInterface {
    /**
     * Stays 0 until realmSet$pKey is called; no named setter writes it.
     */
    private long pKey;
    private String placeName;
    private String description;
    private String detail;
    private String note;
    /**
     * Boxed Double rather than double, so a record can hold no coordinate and getLatitude or
     * getLongitude can return null. Unboxing that null into a double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Read and written by getDate and setDate; null until set.
     */
    private Date createAt;

    /**
     * Calls realm$injectObjectContext() when the object is a RealmObjectProxy, as the comment says
     * for proxy subclasses.
     */
    public LocationRecord() {
        // Realm proxy subclasses initialise themselves here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each realmGet$ override returns its field directly. In a managed Realm proxy subclass these
     * are the methods that are overridden, which is why the named getters call them instead of
     * reading the fields.
     */
    @Override
    public long realmGet$pKey() {
        return pKey;
    }

    @Override
    public String realmGet$placeName() {
        return placeName;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Date realmGet$createAt() {
        return createAt;
    }

    @Override
    public Double realmGet$latitude() {
        return latitude;
    }

    @Override
    public Double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$detail() {
        return detail;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    /**
     * Setters store the value as given, with no null or range checks, so a null placeName or a NaN
     * coordinate is kept.
     */
    @Override
    public void realmSet$pKey(long value) {
        pKey = value;
    }

    @Override
    public void realmSet$placeName(String value) {
        placeName = value;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public void realmSet$createAt(Date value) {
        createAt = value;
    }

    @Override
    public void realmSet$latitude(Double value) {
        latitude = value;
    }

    @Override
    public void realmSet$longitude(Double value) {
        longitude = value;
    }

    @Override
    public void realmSet$detail(String value) {
        detail = value;
    }

    @Override
    public void realmSet$note(String value) {
        note = value;
    }
    
    /**
     * Each named getter and setter goes through the accessor of its field.
     */
    public Date getDate(){ return realmGet$createAt(); }

    public String getName() { return realmGet$placeName(); }

    public void setName(String value) { realmSet$placeName(value); }

    public String getDescription() { return realmGet$description(); }

    public Double getLatitude() { return realmGet$latitude(); }

    public Double getLongitude() { return realmGet$longitude(); }

    public void setDate(Date value) { realmSet$createAt(value); }

    public void setLatitude(Double value) { realmSet$latitude(value); }

    public void setLongitude(Double value) { realmSet$longitude(value); }

    public void setDescription(String value) { realmSet$description(value); }

    public String getDetail() { return realmGet$detail(); }

    public void setDetail(String value) { realmSet$detail(value); }

    public String getNote() { return realmGet$note(); }

    public void setNote(String value) { realmSet$note(value); }


}
