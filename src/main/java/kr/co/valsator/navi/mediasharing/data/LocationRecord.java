package kr.co.valsator.navi.mediasharing.data;

import io.realm.s;
import io.realm.z;

import java.util.Date;

/**
 * Realm-backed model. The single-letter methods are accessor pairs, and the named getters and
 * setters route through them so managed proxies see every access.
 */
public class LocationRecord extends s implements z{
    private long pKey;
    private String placeName;
    private String description;
    private String detail;
    private String note;
    private Double latitude;
    private Double longitude;
    private Date createAt;

    /**
     * Calls a() when the object is an io.realm.internal.m instance, as the comment says for proxy
     * subclasses.
     */
    public LocationRecord() {
        // Realm proxy subclasses initialise themselves here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).a();
        }
    }

    @Override
    public long b() {
        return pKey;
    }

    @Override
    public String c() {
        return placeName;
    }

    @Override
    public String d() {
        return description;
    }

    @Override
    public Date i() {
        return createAt;
    }

    @Override
    public Double g() {
        return latitude;
    }

    @Override
    public Double h() {
        return longitude;
    }

    @Override
    public String e() {
        return detail;
    }

    @Override
    public String f() {
        return note;
    }

    @Override
    public void a(long value) {
        pKey = value;
    }

    @Override
    public void a(String value) {
        placeName = value;
    }

    @Override
    public void b(String value) {
        description = value;
    }

    @Override
    public void a(Date value) {
        createAt = value;
    }

    @Override
    public void a(Double value) {
        latitude = value;
    }

    @Override
    public void b(Double value) {
        longitude = value;
    }

    @Override
    public void c(String value) {
        detail = value;
    }

    @Override
    public void d(String value) {
        note = value;
    }
    
    /**
     * a, b, c and d are overloaded by parameter type, so each setter picks the right field only
     * through its argument type. Changing a field's type would rebind the call.
     */
    public Date getDate(){ return i(); }

    public String getName() { return c(); }

    public void setName(String value) { a(value); }

    public String getDescription() { return d(); }

    public Double getLatitude() { return g(); }

    public Double getLongitude() { return h(); }

    public void setDate(Date value) { a(value); }

    public void setLatitude(Double value) { a(value); }

    public void setLongitude(Double value) { b(value); }

    public void setDescription(String value) { b(value); }

    public String getDetail() { return e(); }

    public void setDetail(String value) { c(value); }

    public String getNote() { return f(); }

    public void setNote(String value) { d(value); }


}
