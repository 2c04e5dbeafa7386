/*
 * Maps a channel element onto a list of Item rows, read inline so no wrapper element is needed.
 */
package com.pridera.app.storylistscreen.pojo;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A page of stories: item elements directly under channel. The list stays null when there are
 * none.
 */
@Root(name = "channel")
public class headlineFeed {

    @ElementList(inline = true, required = false)
    ArrayList<Item> items;

    public ArrayList<Item> getListItems() {
        return items;
    }
}
