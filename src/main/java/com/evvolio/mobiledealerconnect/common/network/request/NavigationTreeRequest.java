package com.evvolio.mobiledealerconnect.common.network.request;

import com.evvolio.mobiledealerconnect.common.model.Folder;

import java.util.List;

/**
 * Request for the wholegoods folder tree.
 */
public class NavigationTreeRequest {

    // GAP(wholegoods): the request to the server stand-in is not written yet.

    public interface NavigationTreeCallback {

        void getNavigationTreePerformed(List<Folder> rootFolders);

        void getNavigationTreeFailed(String errorMessage);
    }
}
