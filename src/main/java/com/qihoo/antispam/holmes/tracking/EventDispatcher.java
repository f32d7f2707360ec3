package com.qihoo.antispam.holmes.tracking;

/** Queues a plain record (no event name) with the typed events, for the same upload. */
public class EventDispatcher {

    /**
     * Adds the record as given to the EventSender queue; nothing is added here.
     */
    public static void dispatch(EventParams record) {
        EventSender.send(record);
    }
}
