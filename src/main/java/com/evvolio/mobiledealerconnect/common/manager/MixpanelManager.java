/*
 * Tracks screen and click events by building each event's properties in insertion order and
 * passing them to track, which writes one log line per event and sends nothing elsewhere.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics: each tracked event is written to the log with its properties.
 */
public class MixpanelManager {

    private static MixpanelManager sInstance;

    private MixpanelManager() {
    }

    /**
     * Created on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MixpanelManager getInstance() {
        if (sInstance == null) {
            sInstance = new MixpanelManager();
        }
        return sInstance;
    }

    public void trackEnterTrackTraceArea(String label) {
        // LinkedHashMap keeps the put order, so logged properties appear in the order the method
        // adds them.
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("label", label);
        track("Enter Track Trace Area", properties);
    }

    public void trackWholegoodsFolderShowed(String type, String breadcrumbPath) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("type", type);
        properties.put("path", breadcrumbPath);
        track("Wholegoods Folder Showed", properties);
    }

    public void trackCollectionFolderClick(String title) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("title", title);
        track("Collection Folder Click", properties);
    }

    public void trackWholegoodsContentShowed(String contentId, String labels, String title) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("contentId", contentId);
        properties.put("labels", labels);
        properties.put("title", title);
        track("Wholegoods Content Showed", properties);
    }

    private void track(String event, Map<String, String> properties) {
        // The map prints as key=value pairs in braces, so a folder click logs as Track event:
        // Collection Folder Click {title=Brochures}.
        Logger.log("Track event: " + event + " " + properties);
    }
}
