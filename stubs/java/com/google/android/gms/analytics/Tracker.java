// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, needs
// the Play services classes of its own time and fails at run time beside current ones. Hits are
// built as parameter maps and kept by the tracker; nothing is sent, as the service is outside.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    private static final int KEPT_HITS = 100;
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
        params.put("&cid", UUID.randomUUID().toString());
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Each hit carries the tracker's parameters, overridden by the hit's own. */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        synchronized (hits) {
            if (hits.size() == KEPT_HITS) {
                hits.remove(0);
            }
            hits.add(sent);
        }
    }
}
