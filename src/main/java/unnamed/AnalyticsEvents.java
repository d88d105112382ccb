/*
 * Holds the event and category names used across the app. logEvent sends each event to Umeng's
 * MobclickAgent with one extra attribute.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsEvents {
    /**
     * These names are public and not final, so any code can reassign them at runtime.
     */
    public static String addEvent="add";
    public static String itemEvent="item";
    public static String clickEvent="click";
    public static String adxInterEvent="adx_inter";
    public static String fbBannerEvent="fb_banner";
    public static String otherEvent="other";
    public static String sendImageEvent="send_image";
    public static String touEvent="tou";
    public static String sendBiaoqingEvent="send_biaoqing";
    public static String voiceCallEvent="voice_call";
    public static String videoCallEvent="video_call";
    public static String sendVoiceEvent="send_voice";
    public static String setEvent="set";
    public static String chatEvent="chat";
    public static String chatbackEvent="chatback";
    public static String groupEvent="group";
    public static String singleEvent="single";

    /**
     * Builds a one-entry map from kind to from. For example, logEvent(ctx, clickEvent, otherEvent,
     * "activity") sends event "click" with {"other": "activity"}.
     */
    public static void logEvent(Context ctx, String event, String kind, String from) {
        HashMap<String, String> par = new HashMap<>();
        par.put(kind, from);
        MobclickAgent.onEvent(ctx, event, par);
    }

}
