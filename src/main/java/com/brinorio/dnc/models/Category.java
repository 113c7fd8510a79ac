/*
 * Groups applets under a tag, looked up by App.getCategoryByTag.
 */
package com.brinorio.dnc.models;

import java.util.List;

public class Category {
    public String tag;
    public String name;
    public String icon;
    public List<Applet> applets;
}
