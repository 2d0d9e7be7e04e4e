package com.qualator.boostbus.eventbus;

import com.qualator.boostbus.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;

public class EventBusBuilder {
    final List<SubscriberInfoIndex> indexes = new ArrayList<SubscriberInfoIndex>();

    EventBusBuilder() {
    }

    public EventBusBuilder addIndex(SubscriberInfoIndex index) {
        indexes.add(index);
        return this;
    }

    /**
     * Makes the bus built here the default one; once a default exists it is kept and returned.
     */
    public EventBus installDefaultEventBus() {
        synchronized (EventBus.class) {
            if (EventBus.defaultInstance == null) {
                EventBus.defaultInstance = new EventBus(this);
            }
            return EventBus.defaultInstance;
        }
    }
}
