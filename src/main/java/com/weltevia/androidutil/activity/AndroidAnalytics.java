package com.weltevia.androidutil.activity;

import android.app.Activity;
import android.app.Application;

import ads.core.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application, and the app's own usage record (there is no analytics server): events and
 * user properties are kept in memory, where getEvents and getProperty read them back. An event
 * is a map of its parameters with its name under "name"; the most recent MAX_EVENTS are kept.
 */
public class AndroidAnalytics extends Application implements Analytics {
    public static final int MAX_EVENTS = 500;

    private ArrayList events = new ArrayList();
    private HashMap properties = new HashMap();

    /**
     * Records the start of a session in the given activity.
     */
    public void initialise(Activity activity) {
        HashMap event = (HashMap)this.createEvent();
        this.setParam(event, "activity", activity.getClass().getName());
        this.sendEvent(event, "session_start");
    }

    /**
     * Synchronized like getEvents, so a copy never sees a half-done add or remove.
     */
    private synchronized void record(HashMap event) {
        if (this.events.size() >= MAX_EVENTS) {
            // Drops the oldest event, so the list never grows past MAX_EVENTS.
            this.events.remove(0);
        }
        this.events.add(event);
    }

    private HashMap event(String name) {
        HashMap event = new HashMap();
        event.put("name", name);
        return event;
    }

    /**
     * The recorded events, oldest first.
     */
    public synchronized ArrayList getEvents() {
        // The list is copied, but the event maps inside are the same objects.
        return new ArrayList(this.events);
    }

    public synchronized String getProperty(String name) {
        return (String)this.properties.get(name);
    }

    public Object createEvent() {
        return new HashMap();
    }

    public void setParam(Object event, String key, String value) {
        ((HashMap)event).put(key, value);
    }

    public void setNumber(Object event, String key, int value) {
        ((HashMap)event).put(key, Integer.valueOf(value));
    }

    public void sendEvent(Object event, String name) {
        // Copied so the caller may reuse its event map, and any "name" parameter is overwritten by
        // name.
        HashMap sent = new HashMap((HashMap)event);
        sent.put("name", name);
        this.record(sent);
    }

    public void trackEvent(String name) {
        this.record(this.event(name));
    }

    public void logEvent(String category, String action) {
        HashMap event = this.event(category);
        // The category becomes the event name, and the action is stored under "action".
        event.put("action", action);
        this.record(event);
    }

    public void trackError(String name, String details) {
        HashMap event = this.event("error");
        event.put("error", name);
        event.put("details", details);
        this.record(event);
    }

    public void trackScreen(String name) {
        HashMap event = this.event("screen_view");
        event.put("screen", name);
        this.record(event);
    }

    public synchronized void setProperty(String name, String value) {
        this.properties.put(name, value);
    }

    public void logCurrency(String category, String reason, int amount) {
        HashMap event = this.event(category);
        event.put("reason", reason);
        event.put("amount", Integer.valueOf(amount));
        this.record(event);
    }
}
