package kr.co.valsator.navi.mediasharing.data;

import io.realm.ab;
import io.realm.s;

import java.util.Date;

/**
 * Realm-backed model; the named accessors delegate to the single-letter ones in the same way as
 * LocationRecord.
 */
public class RecordItem extends s implements ab {
    private long pKey;
    private String placeName;
    private Date createAt;

    /**
     * Same proxy initialisation as LocationRecord.
     */
    public RecordItem() {
        // Realm proxy subclasses initialise themselves here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).a();
        }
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
    public void a(Date value) {
        createAt = value;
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
    public Date d() {
        return createAt;
    }
    /**
     * Each a() overload is chosen by argument type: String sets the name and Date sets the date.
     */
    public String getName() { return c(); }

    public void setName(String value) { a(value); }

    public Date getDate() { return d(); }

    public void setDate(Date value) { a(value); }
}
