/*
 * Keeps three lists in Realm's default database: viewed places as LocationRecord, typed search
 * queries as RecordItem and booked destinations as Destination. init must run before any other
 * method, since it sets the realm that every method uses. Each save runs in one write transaction
 * that either refreshes the date of an existing entry with the same name or creates a new one
 * keyed max pKey plus one. The list getters turn live results, newest createAt first, into plain
 * PlaceInfo objects, and the remove methods match on fields those objects carry.
 */
package kr.co.valsator.navi.mediasharing.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

import kr.co.valsator.navi.mediasharing.data.Destination;
import kr.co.valsator.navi.mediasharing.data.LocationRecord;
import kr.co.valsator.navi.mediasharing.data.PlaceInfo;
import kr.co.valsator.navi.mediasharing.data.RecordItem;

public class RealmManager {

    /**
     * Null until init; a Realm instance may only be used on the thread that opened it.
     */
    private Realm realm;

    public RealmManager() {
    }

    public void init(Context context) {
        Realm.init(context);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Deduplicates by name only: a repeat save just moves the existing entry's date forward and
     * leaves its address, phone and coordinates as first stored. For example, saving "Cafe" twice
     * leaves one record with the later date.
     */
    public void saveRecentSearch(PlaceInfo place) {
        String name = place.getName();

        realm.beginTransaction();
        // Field strings in queries, such as "placeName", "createAt" and "pKey", must match the
        // model's field names exactly.
        RealmResults<LocationRecord> sameRecord = realm.where(LocationRecord.class).equalTo("placeName", name).findAllSorted("createAt", Sort.DESCENDING);

        if (sameRecord.size() > 0) {
            Date date = new Date();
            sameRecord.get(0).setDate(date);
            realm.copyToRealmOrUpdate(sameRecord.get(0));
        } else {
            Number currentIdNum = realm.where(LocationRecord.class).max("pKey");
            int nextId;
            // The next key is the current maximum plus one, or 1 on an empty table. For example,
            // keys 1, 2 and 5 give 6, and gaps left by deletions below the maximum are never
            // refilled.
            nextId = (currentIdNum != null) ? currentIdNum.intValue() + 1 : 1;

            LocationRecord locationRecord = realm.createObject(LocationRecord.class, nextId);

            locationRecord.setDescription(place.getAddress());
            locationRecord.setLatitude(place.getLatitude());
            locationRecord.setLongitude(place.getLongitude());
            locationRecord.setNote(place.getPhone());
            locationRecord.setName(place.getName());
            locationRecord.setDetail(place.getRoadAddress());
            locationRecord.setDate(new Date());
        }

        realm.commitTransaction();
    }

    /**
     * These are live Realm results ordered newest first, and getRecentList reads them.
     */
    public RealmResults<LocationRecord> getRecentSearches() {
        return realm.where(LocationRecord.class).findAllSorted("createAt", Sort.DESCENDING);
    }

    public void recordSearch(String query) {
        realm.beginTransaction();
        // Trimming first means " pizza " and "pizza" share one history entry.
        query = query.trim();

        RealmResults<RecordItem> sameItem = realm.where(RecordItem.class).equalTo("placeName", query).findAllSorted("createAt", Sort.DESCENDING);

        if (sameItem.size() > 0) {
            Date date = new Date();
            sameItem.get(0).setDate(date);
            realm.copyToRealmOrUpdate(sameItem.get(0));
        } else {
            Number currentIdNum = realm.where(RecordItem.class).max("pKey");
            int nextId;

            if (currentIdNum != null) {
                nextId = currentIdNum.intValue() + 1;
            } else {
                nextId = 1;
            }

            RecordItem recordItem = realm.createObject(RecordItem.class, nextId);
            recordItem.setName(query);
            recordItem.setDate(new Date());
        }

        realm.commitTransaction();
    }

    //이거 address랑 이름으로 비교합니다..
    public boolean isBooked(PlaceInfo place) {
        // Matching is exact and ignores the road address and coordinates.
        return realm.where(Destination.class).equalTo("placeName", place.getName()).equalTo("addrName", place.getAddress())
                .findAll().size() > 0;
    }

    public RealmResults<Destination> getBookedPlaces() {
        return realm.where(Destination.class).findAllSorted("createAt", Sort.DESCENDING);
    }

    public boolean addBooking(PlaceInfo place) {
        // Returns false with nothing written when the same name and address are already booked;
        // otherwise it inserts and returns true.
        if (isBooked(place))
            return false;

        // The duplicate check runs before the transaction opens, so it reads only committed data.
        realm.beginTransaction();
        Number num = realm.where(Destination.class).max("pKey");

        int nextId = (num == null) ? 1 : num.intValue() + 1;

        Destination destination = realm.createObject(Destination.class, nextId);

        destination.setAddress(place.getAddress());
        destination.setLatitude(place.getLatitude());
        destination.setLongitude(place.getLongitude());
        destination.setMemo(place.getPhone());
        destination.setName(place.getName());
        destination.setDescription(place.getRoadAddress());
        destination.setDate(new Date());

        realm.commitTransaction();
        return true;
    }

    public RealmResults<RecordItem> getPlaceHistory() {
        return realm.where(RecordItem.class).findAllSorted("createAt", Sort.DESCENDING);
    }

    public ArrayList<PlaceInfo> getRecentList(){
        PlaceInfo place;
        ArrayList<PlaceInfo> list = new ArrayList<PlaceInfo>();
        RealmResults<LocationRecord> items= getRecentSearches();
        for(int i =0; i<items.size(); ++i){
            LocationRecord record = items.get(i);
            place = new PlaceInfo();
            // The field mapping mirrors saveRecentSearch: description holds the lot address,
            // detail the road address and note the phone.
            place.setName(record.getName());
            place.setAddress(record.getDescription());
            place.setRoadAddress(record.getDetail());
            place.setPhone(record.getNote());
            place.setLatitude(record.getLatitude());
            place.setLongitude(record.getLongitude());
            place.setDate(record.getDate());
            list.add(place);
        }
        return list;
    }

    public void removeRecent(PlaceInfo place){
        String title = place.getName();
        Date date = place.getDate();
        realm.beginTransaction();
        // Matches on both name and the exact stored date, so a PlaceInfo taken from getRecentList
        // removes just that entry.
        RealmResults<LocationRecord> list = realm.where(LocationRecord.class)
                .equalTo("placeName", title)
                .equalTo("createAt", date)
                .findAllSorted("createAt", Sort.DESCENDING);

        for(int i = 0; i< list.size(); ++i) {
            LocationRecord record = list.get(i);
            record.deleteFromRealm();    }
        realm.commitTransaction();
    }

    public ArrayList<PlaceInfo> getHistoryList(){
        PlaceInfo place;
        ArrayList<PlaceInfo> list = new ArrayList<PlaceInfo>();
        RealmResults<RecordItem> items= getPlaceHistory();
        for(int i =0; i<items.size(); ++i){
            RecordItem record = items.get(i);
            place = new PlaceInfo();
            // Only name and date are filled, matching what recordSearch stores; the date is what
            // lets removeHistory target one entry.
            place.setName(record.getName());
            place.setDate(record.getDate());
            list.add(place);
        }

        return list;
    }

    public void removeHistory(PlaceInfo place){
        String title = place.getName();
        Date date = place.getDate();
        realm.beginTransaction();
        // Deletes entries with this name and the exact stored date; with no match, the transaction
        // commits unchanged.
        RealmResults<RecordItem> list = realm.where(RecordItem.class)
                .equalTo("placeName", title)
                .equalTo("createAt", date)
                .findAllSorted("createAt", Sort.DESCENDING);

        for(int i = 0; i< list.size(); ++i) {
            RecordItem record = list.get(i);
            record.deleteFromRealm();    }
        realm.commitTransaction();
    }

    public void removeBooking(PlaceInfo place){
        String title = place.getName();
        Date date = place.getDate();
        double latitude = place.getLatitude();

        realm.beginTransaction();
        // Matches on name and exact latitude only, so every booking that shares both is deleted.
        RealmResults<Destination> list = realm.where(Destination.class)
                .equalTo("placeName", title)
                .equalTo("latitude", latitude)
                .findAllSorted("createAt", Sort.DESCENDING);

        for(int i = 0; i< list.size(); ++i) {
            Destination record = list.get(i);
            record.deleteFromRealm();    }
        realm.commitTransaction();
    }

    public ArrayList<PlaceInfo> getBookingList(){

        ArrayList<PlaceInfo> list = new ArrayList<PlaceInfo>();

        RealmResults<Destination> items= getBookedPlaces();
        for(int i =0; i<items.size(); ++i){
            Destination record = items.get(i);

            PlaceInfo place = new PlaceInfo();
            place.setName(record.getName());
            place.setAddress(record.getAddress());
            place.setRoadAddress(record.getDescription());
            // Mirrors addBooking: memo holds the phone and description holds the road address.
            place.setPhone(record.getMemo());
            place.setLatitude(record.getLatitude());
            place.setLongitude(record.getLongitude());
            place.setDate(record.getDate());
            list.add(place);
        }
        return list;
    }
}
