package com.welvolix.myphotocallerbackground.Contact;

/**
 * One phone contact. type is 1 for the first contact of a new initial and 0 for the others (see
 * Helper.getHeaderList).
 */
public class Contact {
    private String id, name, number;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setType(int type) {
        this.type = type;
    }
}
