package com.galvovo.mcc.events;

/**
 * EventBus event: type 2 closes the confirm page, 3 is a PayLeanResultEvent, 4 carries the pay
 * password in its message.
 */
public class RefreshUIEvent {
    private final int type;
    private final String message;

    public RefreshUIEvent(int type) {
        this(type, null);
    }

    public RefreshUIEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() { return type; }

    public String getMessage() { return message; }
}
