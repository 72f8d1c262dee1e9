package com.cylalor.thirtydaylib.event;

/**
 * EventBus event: type 1 = the banner view is ready, 2 = a native ad is cached.
 */
public class MessageEvent {
    public int type;

    public MessageEvent(int type) {
        this.type = type;
    }
}
