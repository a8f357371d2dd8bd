/*
 * Serializable value object for one place, so it can travel in an Intent extra. The name, both
 * addresses and the phone start as empty strings, while the coordinates and date stay null until a
 * setter fills them.
 */
package kr.co.valsator.navi.mediasharing.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A place found by the search or kept in the lists; passed between screens as "search_info".
 */
public class PlaceInfo implements Serializable {
    private String name = "";
    private String address = "";
    private String roadAddress = "";
    private String phone = "";
    /**
     * Boxed Double, so an unset coordinate is null rather than 0.0; callers compare coordinates
     * with equals, not ==.
     */
    private Double latitude;
    private Double longitude;
    private Date date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoadAddress() {
        return roadAddress;
    }

    public void setRoadAddress(String roadAddress) {
        this.roadAddress = roadAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this place's date.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
