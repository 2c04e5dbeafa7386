/*
 * Maps one item element of a story feed onto fields by name. Every element is optional, so a row
 * missing any of them still parses, with that field null. The class only holds and returns the
 * values: dates, images and links stay as the strings the feed gave.
 */
package com.pridera.app.storylistscreen.pojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One row of a story list. An ad item carries only adSize, adUnitID and adTarget, so its title,
 * description and pubDate are null.
 */
@Root(name = "item")
public class Item {
    /**
     * Each element name is the field name, so an element spelled differently in the feed leaves
     * its field null instead of failing the parse.
     */
    @Element(required = false)
    private String contentID;
    @Element(required = false)
    private String catName;
    @Element(required = false)
    private String title;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private String pubDate;
    @Element(required = false)
    private String imgMd;
    @Element(required = false)
    private String imgLg;
    @Element(required = false)
    private String link;
    @Element(required = false)
    private String linkViewDetail;
    @Element(required = false)
    private String linkMore;
    @Element(required = false)
    private String adSize;
    @Element(required = false)
    private String adUnitID;
    @Element(required = false)
    private String adTarget;

    public String getContentID() { return contentID; }
    public String getCatName() { return catName; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    /**
     * Kept as the feed's text, not as a date.
     */
    public String getPubDate() { return pubDate; }
    public String getImgMd() { return imgMd; }
    public String getImgLg() { return imgLg; }
    public String getLink() { return link; }
    public String getLinkViewDetail() { return linkViewDetail; }
    public String getLinkMore() { return linkMore; }
    public String getAdSize() { return adSize; }
    public String getAdUnitID() { return adUnitID; }
    public String getAdTarget() { return adTarget; }
}
