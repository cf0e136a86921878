package com.ixranix.call.blocker.models;

/**
 * One row of black_lists, white_lists or call_logs, or one entry of the phone's call log.
 */
public class Contact {

    private int id;
    /** The saved contact's id, or 0 when the number is no saved contact. */
    private long c_ID;
    private String name;
    private String number;
    private String blockVia;
    /** Epoch milliseconds as decimal text. */
    private String createdAt;
    private String date;
    /** INCOMING, OUTGOING, MISSED, REJECTED or BLOCKED. */
    private String type;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getC_ID() {
        return c_ID;
    }

    public void setC_ID(long c_ID) {
        this.c_ID = c_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBlockVia() {
        return blockVia;
    }

    public void setBlockVia(String blockVia) {
        this.blockVia = blockVia;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
