/*
 * Holds one garage sale point as Simple XML reads it from an Annotation element. Every child
 * element is optional, so any getter may return null, and latitude and longitude stay text until
 * MapsActivity parses them into numbers.
 */
package com.pridera.app.garagesales.pojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Annotation")
public class Annotation {

    @Element(required=false)
    private String contentID;
    @Element(required=false)
    private String longitude;
    @Element(required=false)
    private String latitude;
    @Element(required=false)
    private String title;
    @Element(required=false)
    private String description;
    @Element(required=false)
    private String link;
    @Element(required=false)
    private String linkMore;

    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }

    public String getContentID() { return contentID; }
    public String getLongitude() {
        return longitude;
    }
    public String getLatitude() {
        return latitude;
    }

}
