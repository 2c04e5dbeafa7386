/*
 * Holds one navigation entry read by Simple XML from five optional string elements, each exposed
 * through a read-only getter. Only the title getter replaces a missing value with an empty string;
 * the other getters can return null.
 */
package com.pridera.app.navigation.pojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="navItem")
public class navItem {
    @Element(required = false)
    private String navTitle;
    @Element(required = false)
    private String navID;
    @Element(required = false)
    private String navType;
    @Element(required = false)
    private String navDetail;
    @Element(required = false)
    private String navUrl;

    public String getNavTitle() {
        if (navTitle != null) {
            return navTitle;
        } else {
            return "";
        }
    }

    public String getNavID() {
        return navID;
    }

    public String getNavType() {
        return navType;
    }

    public String getNavDetail() {
        return navDetail;
    }

    public String getNavUrl() {
        return navUrl;
    }


}
