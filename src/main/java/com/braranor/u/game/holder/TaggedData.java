/*
 * Pairs an int tag, fixed at construction, with a mutable payload that starts null, so receivers
 * can tell messages apart by tag.
 */
package com.braranor.u.game.holder;

public class TaggedData {

    // tag是一个int类型的对象，用于标记data对象，实现为不同消息的标记。
    private int tag;
    private Object data;

    public  TaggedData(int tag) {
        this.tag = tag;
        data = null;
    }

    public int getTag(){
        return tag;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
