/*
 * Sends custom events to Crashlytics Answers through one shared instance. The event name joins
 * category and event with ". ", so "General" and "Sound true" give "General. Sound true". Each map
 * entry becomes a custom attribute, and the two-argument overload sends none.
 */
package net.pelvevo.match.tiles.color.puzzle.services;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

public final class Analytics {

    public static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public final void logEvent(String category, String event, Map<String, String> values) {

        CustomEvent customEvent = new CustomEvent(category + ". " + event);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                customEvent.putCustomAttribute(entry.getKey(), entry.getValue());
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }

    public final void logEvent(String category, String event) {
        logEvent(category, event, null);
    }
}
