package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * A image resource (row of table Image); storedLocally tells whether its file is on the device.
 */
public class Image extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private List<Collection> mCollections = new ArrayList<>();

    public Image(Cursor cursor) {
        super(cursor, "imageID");
    }

    public void setCollections(List<Collection> collections) {
        mCollections = collections;
    }
}
