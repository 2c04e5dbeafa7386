/*
 * Simple XML gathers the Annotation elements under the map root into items; getMapPoints returns
 * that list, or null when none appear.
 */
package com.pridera.app.garagesales.pojo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(name = "map")
public class Map {

    @ElementList(required = false, inline = true)
    ArrayList<Annotation> items;


    public ArrayList<Annotation> getMapPoints()
    {
        return items;
    }

}
