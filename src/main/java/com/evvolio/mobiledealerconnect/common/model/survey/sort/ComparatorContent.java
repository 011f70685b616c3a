/*
 * Supplies a Serializable Comparator that orders Content by title through
 * String.CASE_INSENSITIVE_ORDER; the field choice is kept in mField.
 */
package com.evvolio.mobiledealerconnect.common.model.survey.sort;

import com.evvolio.mobiledealerconnect.common.model.Content;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders products by the chosen field; name is the title, case-insensitive, null first.
 */
public class ComparatorContent implements Comparator<Content>, Serializable {

    private static final long serialVersionUID = 1L;

    public enum EnumContentField {
        name
    }

    private final EnumContentField mField;

    public ComparatorContent(EnumContentField field) {
        mField = field;
    }

    @Override
    public int compare(Content left, Content right) {
        // An empty string stands in for a null title. A null-titled item therefore compares equal
        // to an empty-titled one, and null against "a" gives a negative result.
        String l = left.getTitle() == null ? "" : left.getTitle();
        String r = right.getTitle() == null ? "" : right.getTitle();
        return String.CASE_INSENSITIVE_ORDER.compare(l, r);
    }
}
