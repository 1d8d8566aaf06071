/*
 * Mutable holder of named string-list groups and a list of SessionInfo items. The groups map can
 * be replaced through its setter, while the items list is only exposed through its getter.
 */
package com.velvefen.passbase_sdk.verification;

import com.velvefen.passbase_sdk.capture.SessionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ContentBundle {
    private Map<String, List<String>> groups = new LinkedHashMap();
    private List<SessionInfo> items = new ArrayList();

    public final Map<String, List<String>> getGroups() {
        return this.groups;
    }

    public final List<SessionInfo> getItems() {
        return this.items;
    }

    public final void setGroups(Map<String, List<String>> map) {
        Intrinsics.checkNotNullParameter(map, "<set-?>");
        this.groups = map;
    }

    @Override
    public String toString() {
        // Example: groups {a=[x, y]} gives "| a [x, y]"; empty groups give an empty string; items
        // are never included.
        String result = "";
        for (Map.Entry<String, List<String>> entry : groups.entrySet()) {
            result = result + "| " + entry.getKey() + " " + entry.getValue();
        }
        return result;
    }
}
