package com.renvevio.app.beans;

/**
 * EventBus message: type 1 network changed (obj Boolean), 21/31 check the home page, 22/32 its
 * result (obj Boolean: the page changed).
 */
public class EbMessage {
    private int type;
    private Object obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
