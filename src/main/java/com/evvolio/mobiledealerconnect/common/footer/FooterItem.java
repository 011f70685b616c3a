package com.evvolio.mobiledealerconnect.common.footer;

/**
 * One footer entry: key identifies it, label is the visible text, title the name pages compare.
 */
public class FooterItem {
    public String key;
    public String label;
    public String title;

    public FooterItem() {
    }
}
