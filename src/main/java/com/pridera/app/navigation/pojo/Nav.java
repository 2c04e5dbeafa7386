/*
 * Maps an XML channel element onto an optional inline list of navItem entries, and getListItems
 * returns that field exactly as parsed.
 */
package com.pridera.app.navigation.pojo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(name="channel")
public class Nav {

    @ElementList(inline = true,required=false)
    ArrayList<navItem> items;

    public ArrayList<navItem> getListItems() {
        return items;
    }




}
