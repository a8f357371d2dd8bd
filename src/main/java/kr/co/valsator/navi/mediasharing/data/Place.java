/*
 * Mutable holder for a place: name, address, description, coordinates and an extra string, plus an
 * icon and a Uri. The fields are public, so the accessors and direct field access read and write
 * the same values.
 */
package kr.co.valsator.navi.mediasharing.data;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Place
{

    public String name;
    public String address;
    public String description;
    /**
     * Boxed Double, so coordinates stay null until set; unboxing an unset value to double throws
     * NullPointerException.
     */
    public Double latitude;
    public Double longitude;

    public String extra;
    public Drawable icon;
    public Uri uri;
    public Uri getUri() {
        return uri;
    }

    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getAddress()
    {
        return address;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public String getDescription()
    {
        return description;
    }

    public String getExtra()
    {
        return extra;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }
}
