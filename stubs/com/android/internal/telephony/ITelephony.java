/*
 * Stand-in for Android's hidden telephony interface, which CallReceiver reaches by reflection:
 * the SDK that the app compiles against lacks it. On a phone, and under Robolectric, the
 * platform's own class is the one loaded.
 */
package com.android.internal.telephony;

public interface ITelephony {

    void silenceRinger();

    boolean endCall();
}
