package com.evvolio.mobiledealerconnect.common.model.sort;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders resources by title (the default), or by mime type first so that resources of one kind
 * stay together, then by title.
 */
public class ResourceComparator implements Comparator<AbstractResource>, Serializable {

    private static final long serialVersionUID = 1L;

    public enum EnumSortAbstractResource {
        FIELD_NAME, FIELD_MIMETYPE
    }

    private final EnumSortAbstractResource mField;

    public ResourceComparator() {
        this(EnumSortAbstractResource.FIELD_NAME);
    }

    public ResourceComparator(EnumSortAbstractResource field) {
        mField = field;
    }

    @Override
    public int compare(AbstractResource left, AbstractResource right) {
        if (mField == EnumSortAbstractResource.FIELD_MIMETYPE) {
            int byType = compareText(left.getMimeType(), right.getMimeType());
            if (byType != 0) {
                return byType;
            }
        }
        return compareText(left.getTitle(), right.getTitle());
    }

    /**
     * Case-insensitive; null sorts first.
     */
    private static int compareText(String left, String right) {
        return String.CASE_INSENSITIVE_ORDER.compare(left == null ? "" : left, right == null ? "" : right);
    }
}
