/*
 * Holds the list that Simple XML fills from item elements sitting directly under the root, with no
 * wrapping list element.
 */
package com.pridera.app.breakingnews.pojo;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class breaking {

    @ElementList(inline=true)
    public ArrayList<breakingItem> list;

    public ArrayList<breakingItem> getListItems() 
    {
        return list;
    }

}
