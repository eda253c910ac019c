/*
 * Carries one request between processes as a Parcelable: a key that matches a request to its
 * reply, a type, an action code from ITranCode and a byte body, plus an attachment and a blocked
 * flag that stay local. Building from a Parcel and writeToParcel both delegate to the static from
 * and to helpers.
 */
package com.briribex.im.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本请求,不包含通道信息
 */
public class Remote implements Parcelable {
    /**
     * 记录请求的key和返回key的对应，这里在请求队列中是其中一个消息的唯一标识
     */
    private String key;
    /**
     * 请求的类型
     */
    private int what;
    /**
     * 具体请求动作
     */
    private int action;
    /**
     * 字节数组
     */
    private byte[] body;
    /**
     * 请求的附带对象
     */
    private Object attachment;
    /**
     * 验证登录状态
     */
    private boolean blocked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getWhat() {
        return 2;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public Remote() {
    }

    public Remote(Parcel src) {
        from(this, src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        to(this, dest);
    }

    /**
     * Android uses CREATOR to rebuild a Remote on the receiving side, so it must remain a public
     * static field with this name.
     */
    public static final Parcelable.Creator<Remote> CREATOR = new Parcelable.Creator<Remote>() {
        @Override
        public Remote[] newArray(int size) {
            return new Remote[size];
        }

        @Override
        public Remote createFromParcel(Parcel source) {
            return new Remote(source);
        }
    };

    /**
     * This writes key, what, action and body in that order, and from must read them in the same
     * order because a Parcel has no field names.
     */
    private final static void to(Remote object, Parcel dest) {
        dest.writeString(object.key);
        dest.writeInt(object.getWhat());
        dest.writeInt(object.getAction());
        dest.writeByteArray(object.getBody());
    }

    private final static void from(Remote object, Parcel src) {
        object.key = src.readString();
        object.what = src.readInt();
        object.action = src.readInt();
        // createByteArray yields null when writeByteArray was given null, so a null body survives
        // the round trip.
        object.body = src.createByteArray();
    }
}
