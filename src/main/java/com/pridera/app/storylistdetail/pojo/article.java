/*
 * Holds the articleItem entries that Simple XML reads inline from the root element, and
 * getListItems returns that same list.
 */
package com.pridera.app.storylistdetail.pojo;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class article {
    @ElementList(inline = true)
    public ArrayList<articleItem> list;

    public ArrayList<articleItem> getListItems() {
        return list;
    }
}
