/*
 * Defines the message types passed over EventBus between activities and the application.
 * Subscribers are matched by class, so the empty classes carry meaning only through their type.
 * The others carry a single value or a pair set in the constructor. ZipPath is not an event; it
 * holds the fixed location where the world archive is copied before extraction.
 */
package com.obbetix.util;

import android.os.Environment;

public class Events {
    public static class StartEvent {
    }

    public static class AdEvent {
    }

    public static class SnackBarEvent {
        public String value;

        public SnackBarEvent(String value) {
            this.value = value;
        }
    }

    /**
     * The no-argument constructor sets enabled to true, the same as the field default, so only the
     * boolean constructor can post false. ShowEvent works the same way.
     */
    public static class HideEvent {
        public boolean enabled = true;
        public HideEvent() {
            this.enabled = true;
        }
        public HideEvent(boolean value) {
            this.enabled = value;
        }
    }

    public static class ShowEvent {
        public boolean enabled = true;
        public ShowEvent() {
            this.enabled = true;
        }
        public ShowEvent(boolean value) {
            this.enabled = value;
        }
    }

    public static class FinishEvent {
    }


    public static class ProgressInfoEvent {
        public String title, body, url;

        public ProgressInfoEvent(String title, String body, String url) {
            this.title = title;
            this.body = body;
            this.url = url;
        }
    }
    public static class MessageEvent {
        public String message = null;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Holds the score as text: MainActivity posts "0" when the rating dialog is cancelled and the
     * chosen star count otherwise.
     */
    public static class RatingEvent {
        public String value;

        public RatingEvent(String value) {
            this.value = value;
        }
    }

    public static class ToggleEvent {
        public boolean flag;

        public ToggleEvent(boolean value) {
            this.flag = value;
        }
    }

    public static class FlagEvent {
        public boolean flag;

        public FlagEvent(boolean value) {
            this.flag = value;
        }
    }

    public static class ErrorEvent {
        public String value = null;

        public ErrorEvent(String value) {
            this.value = value;
        }
    }

    public static class NameEvent {
        public String value = null;

        public NameEvent(String value) {
            this.value = value;
        }
    }

    public static class PathEvent {
        public PathEvent(String value) {
            this.value = value;
        }

        /**
         * Unlike the other events, the value is private and read through getValue.
         */
        private String value = null;

        public String getValue() {
            return value;
        }
    }

    public static class ZipPath {
        /**
         * Computed once, when ZipPath is first used, from the external storage root.
         */
        public static final String path = Environment.getExternalStorageDirectory() + "/microcraft.zip";
    }

    public static class TimeEvent {
        public long time;
        public TimeEvent(long time) {
            this.time = time;
        }
    }

    public static class PairEvent {
        public String first;
        public String second;
        public PairEvent(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class DefaultEvent {
    }

    public static class ReadyEvent {
    }

    public static class DismissEvent {
    }

    public static class ResetEvent {
    }

    public static class ClearEvent {
    }

    public static class ResumeEvent {
    }

    public static class CloseEvent {
    }

    public static class UpdateEvent {
    }

    public static class ShowFeedback {
    }

    public static class ShowRewardedAd {
        public String blockIndex;

        public ShowRewardedAd(String blockIndex) {
            this.blockIndex = blockIndex;
        }
    }

    public static class StepCompleted {
    }

    public static class EngineReady {
        public String value;

        public EngineReady(String value) {
            this.value = value;
        }
    }

    public static class IgnoredEvent {
    }

    public static class IgnoredMessage {
    }

}
