/*
 * Holds one message with sender and recipient ids plus optional Who objects for each side; two
 * messages count as equal when their ids match.
 */
package com.torsavan.youping.model.message;

public class Message {

    public long id;
    public int type;
    public long ctime;
    public long mtime;
    public String desc;
    public int status;
    public long whatid;
    public long whouid;
    public long whomuid;
    public Who who;
    public Who whom;
    public int event;

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so an instance of a subclass never equals a Message, and
        // null gives false.
        if (o == null || !o.getClass().equals(getClass())) {
            return false;
        }
        Message that = (Message) o;
        return this.id == that.id;
    }
}
