/*
 * Holds one member entry: an id, a name, an int position and a title, all set through setters
 * after the default constructor. MEMBER is a public string that the class itself never assigns to
 * any field.
 */
package com.mellazo.sagaspace.Classes;

public class Member {

    public static final String MEMBER = "member";

    private String mMemberId;
    private String mMemberName;
    /**
     * A plain int with no range check that starts at 0.
     */
    private int mPosition;
    private String mTitle;

    public String getMemberId() {
        return mMemberId;
    }

    public void setMemberId(String memberId) {
        mMemberId = memberId;
    }

    public String getMemberName() {
        return mMemberName;
    }

    public void setMemberName(String memberName) {
        mMemberName = memberName;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
