/* Stand-in for the game SDK's EventBus: greenrobot's EventBus with a default instance of its own. */
package com.eltator.mobile.eventbus.event;

public class EventBus extends org.greenrobot.eventbus.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
