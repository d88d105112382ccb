/*
 * Shows the voice call screen with only its kind label changed to video.
 */
package com.welverel.relaxy.call;

/**
 * The video call screen, laid out as the voice call screen.
 */
public class VideoCallBefore extends VoiceCallBefore {
    @Override
    protected String callKind() {
        return "Video call";
    }
}
