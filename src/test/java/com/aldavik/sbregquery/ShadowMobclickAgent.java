/*
 * Replaces MobclickAgent.onEvent under Robolectric; the static fields keep only the most recent
 * call, are shared by every test in the JVM and are never reset, so read them right after the
 * action.
 */
package com.aldavik.sbregquery;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/** Records the analytics events the app sends. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    public static String lastEvent;
    public static Map<String, String> lastAttributes;

    @Implementation
    public static void onEvent(Context context, String event, Map<String, String> attributes) {
        lastEvent = event;
        lastAttributes = attributes;
    }
}
