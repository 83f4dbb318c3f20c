/*
 * Mutable name/data pair with public fields and matching getters and setters. The constructor
 * stores both values as given, without checks.
 */
package com.qualerix.cxr.link.utils;

public class IconInfo {
    public String name;
    public String data;

    public IconInfo(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }
}
