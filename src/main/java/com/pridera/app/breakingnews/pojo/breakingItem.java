package com.pridera.app.breakingnews.pojo;

import com.google.common.base.Joiner;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class breakingItem
{
    @Element(required=false)
    public String contentID;
    @Element(required=false)
    public String title;
    @Element(required=false)
    public String pubDate;
    @Element(required=false)
    public String byLine;
    @Element(required=false)
    public String subHeadline;
    @Element(required=false)
    private String imgSm;
    @Element(required=false)
    private String imgMd;
    @Element(required=false)
    private String imgLg;
    @Element(required=false)
    private String photoSizeSM;
    @Element(required=false)
    private String photoSizeMD;
    @Element(required=false)
    private String photoSizeLG;
    @Element(required=false)
    public String photoCutLine;
    @ElementList(required=false)
    public ArrayList<String> body = new ArrayList<String>();
    @Element(required=false)
    private String link;
    @Element(required=false)
    private String adSize;
    @Element(required=false)
    private String adUnitID;
    @Element(required=false)
    private String adTarget;

    public String getAdUnitID(){return this.adUnitID;}
    public String getAdSize(){return this.adSize;}
    public String getAdTarget(){return this.adTarget;}
    /**
     * Title and subheadline fall back to "" when the element is absent. The other getters can
     * return null.
     */
    public String getTitle(){if (title != null) {return title;} else {return "";}}
    public String getsubHeadline(){if (subHeadline != null) {return subHeadline;} else {return "";}}
    public String getbyLine(){return byLine;}
    public String getphotoCutLine(){return photoCutLine;}
    public String getPubDate(){return pubDate;}
    public String getImgLg(){return imgLg;}



    /**
     * Returns the first three paragraphs, at indices 0 to 2. Without a body element both lists
     * are empty. With five paragraphs this returns three, and getBody2 returns the last two.
     */
    public ArrayList<String> getBody1()
    {

        String sBody = Joiner.on("\n\n").useForNull("").join(body);

        // A paragraph that itself contains a blank line splits into extra entries here, which
        // shifts the indices below. Empty paragraphs, the last ones too, keep their entries.
        String[] g = sBody.split("\n\n",-1);

        ArrayList<String> nArray = new ArrayList<String>();

        for (int i=0; i < body.size(); i++)
        {
            if(i <= 2)
            {
                nArray.add(g[i]);
            }
        }

        return nArray;

    }

    /**
     * Returns every paragraph from index 3 on. With three or fewer paragraphs the result is empty.
     */
    public ArrayList<String> getBody2()
    {

        String sBody = Joiner.on("\n\n").useForNull("").join(body);

        String[] g = sBody.split("\n\n",-1);

        ArrayList<String> nArray = new ArrayList<String>();

        for (int i=0; i < body.size(); i++)
        {
            if(i > 2)
            {
                nArray.add(g[i]);
            }
        }

        return nArray;

    }
}
