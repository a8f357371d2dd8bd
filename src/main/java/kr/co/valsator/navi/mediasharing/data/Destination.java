package kr.co.valsator.navi.mediasharing.data;

import io.realm.s;

import java.util.Date;

/**
 * Realm model. The named setters and getters go through the interface accessors, so field access
 * stays in one place.
 */
public class Destination extends s implements io.realm.c {
    private long pKey;
    private String placeName;  // 이름
    private String addrName; //상세주소
    private String description;
    private String memo; // 메모
    private Double latitude;
    private Double longitude;
    private Date createAt; // 추가된 날짜

    /**
     * These overrides are the interface accessors the named setters and getters call. a(long) sets
     * the id.
     */
    @Override
    public void a(long id) {
        this.pKey = id;
    }

    @Override
    public void a(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void a(String name) {
        this.placeName = name;
    }

    @Override
    public void a(Date date) {
        this.createAt = date;
    }

    @Override
    public long b() {
        return pKey;
    }


    @Override
    public void b(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void b(String address) {
        this.addrName = address;
    }

    /**
     * Each named setter delegates to an interface accessor; for example, setDate calls a(Date).
     */
    public void setDate(Date date) {
        a(date);
    }

    @Override
    public String c() {
        return placeName;
    }

    public void setLatitude(Double latitude){a(latitude);}

    @Override
    public void c(String description) {
        this.description = description;
    }

    @Override
    public String d() {
        return addrName;
    }

    @Override
    public void d(String memo) {
        this.memo = memo;
    }

    public void setLongitude(Double longitude){b(longitude);}

    @Override
    public String e() {
        return description;
    }

    public void setName(String name){a(name);}

    @Override
    public String f() {
        return memo;
    }

    public void setAddress(String address) { b(address); }


    @Override
    public Double g() {
        return latitude;
    }

    public void setDescription(String description){ c(description); }

    @Override
    public Double h() {
        return longitude;
    }

    public void setMemo(String memo){d(memo);}

    @Override
    public Date i() {
        return createAt;
    }

    /**
     * Each named getter reads through an interface accessor; for example, getDate returns i().
     */
    public Date getDate() {
        return i();
    }
    public String getName(){return c();}

    public String getAddress() {
        return d();
    }

    public String getDescription()
    {
        return e();
    }

    public String getMemo()
    {
        return f();
    }

    public Double getLatitude()
    {
        return g();
    }

    public Double getLongitude()
    {
        return h();
    }

}
