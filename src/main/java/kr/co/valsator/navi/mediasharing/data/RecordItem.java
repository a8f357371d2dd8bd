package kr.co.valsator.navi.mediasharing.data;

import io.realm.RealmObject;
import io.realm.RecordItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm-backed model; the named accessors delegate to the realmGet$ and realmSet$ ones in the same
 * way as LocationRecord.
 */
public class RecordItem extends RealmObject implements RecordItemRealmProxyInterface {
    private long pKey;
    private String placeName;
    private Date createAt;

    /**
     * Same proxy initialisation as LocationRecord.
     */
    public RecordItem() {
        // Realm proxy subclasses initialise themselves here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void realmSet$pKey(long value) {
        pKey = value;
    }

    @Override
    public void realmSet$placeName(String value) {
        placeName = value;
    }

    @Override
    public void realmSet$createAt(Date value) {
        createAt = value;
    }

    @Override
    public long realmGet$pKey() {
        return pKey;
    }

    @Override
    public String realmGet$placeName() {
        return placeName;
    }

    @Override
    public Date realmGet$createAt() {
        return createAt;
    }
    /**
     * setName and setDate write the name and the date through their accessors.
     */
    public String getName() { return realmGet$placeName(); }

    public void setName(String value) { realmSet$placeName(value); }

    public Date getDate() { return realmGet$createAt(); }

    public void setDate(Date value) { realmSet$createAt(value); }
}
