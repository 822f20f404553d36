package com.gism.sdk;

/**
 * Stand-in for the UC Gism SDK's event builder: an event is its name and its values, as text.
 */
public class GismEventBuilder {

    private final StringBuilder event;

    private GismEventBuilder(String name) {
        event = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder registerType(String type) {
        return put("registerType", type);
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    private GismEventBuilder put(String key, Object value) {
        event.append(' ').append(key).append('=').append(value);
        return this;
    }

    public String build() {
        return event.toString();
    }
}
