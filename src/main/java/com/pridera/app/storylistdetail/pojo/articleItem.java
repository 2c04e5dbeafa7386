/*
 * Maps one article entry from XML with Simple XML, where every element is optional, and splits its
 * body paragraphs for display. The body strings are joined with blank lines and then split again.
 * getBody1 gets the first three pieces and getBody2 gets the rest, each as one string inside a
 * one-element list.
 */
package com.pridera.app.storylistdetail.pojo;

import com.google.common.base.Joiner;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class articleItem {

    @Element (required = false)
    private String adUnitID;

    @Element (required = false)
    private String adSize;

    @Element (required = false)
    private String adTarget;

    @Element (required = false)
    public String subHeadline;

    @Element (required =  false)
    public String byLine;

    @Element (required =  false)
    public String photoCutLine;

    @ElementList (required = false)
    public ArrayList<String> body = new ArrayList<String>();

    public String getAdUnitID(){
        return this.adUnitID;
    }

    public String getAdSize(){
        return this.adSize;
    }

    public String getAdTarget(){
        return this.adTarget;
    }

    /**
     * Never returns null: a missing subHeadline becomes an empty string, unlike the other getters.
     */
    public String getsubHeadline() {
        if (subHeadline != null){
            return subHeadline;
        }else {
            return "";
        }
    }
    public String getbyLine() {
        return byLine;
    }

    public String getphotoCutLine() {
        return photoCutLine;
    }

    /**
     * Returns a one-element list with the first three paragraphs (indices 0 to 2), each trimmed
     * and followed by a blank line. Without a body element the string is a blank line alone.
     */
    public ArrayList<String> getBody1() {

        // Null entries join as empty strings. Because the joined text is split again on blank
        // lines, an entry that itself holds a blank line counts as more than one paragraph. Three
        // entries where the middle one holds one blank line give four pieces, so only the first
        // three reach getBody1.
        String body1 = Joiner.on("\n\n").useForNull("").join(this.body);

        String parts[] = body1.split("\n\n");
        ArrayList<String> getBody = new ArrayList<>();

        StringBuilder text = new StringBuilder();
        int i = 0;
        for(String s : parts){
            if (i<=2) {
                text.append(s.trim()).append("\n\n");
            }
            i++;
        }
        getBody.add(text.toString());

        return getBody;
    }

    /**
     * Uses the same split as getBody1 but keeps the pieces from index 3 on, so with three or fewer
     * pieces the single string is empty.
     */
    public ArrayList<String> getBody2() {

        String body2 = Joiner.on("\n\n").useForNull("").join(this.body);

        String parts[] = body2.split("\n\n");
        ArrayList<String> getBody = new ArrayList<>();

        StringBuilder text = new StringBuilder();
        int i = 0;
        for(String s : parts){
            if (i>2) {
                text.append(s.trim()).append("\n\n");
            }
            i++;
        }
        getBody.add(text.toString());

        return getBody;
    }
}
