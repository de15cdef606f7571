/*
 * Stores, for one member id, six int flags covering manage and faction actions; the constructor
 * taking a code starts them all at OFF and setAllPermsOn switches them all to ON.
 */
package com.mellazo.sagaspace.Classes;

public class Permissions {
	
	/**
	 * OFF is 0, the same as an int field's default, so the no-argument constructor also leaves
	 * every flag off, though with a null member id.
	 */
	public static final int OFF  = 0;
	public static final int ON = 1;
	
	private String mMemberId;
	
	// Manage actions
	private int mPosition;
	private int mTitle;
	private int mDismissal;
	private int mPermissions;
	
	// Faction actions
	private int mInvite;
	private int mMessageAll;
	
	public Permissions() { }

	public Permissions(String code) {
		
		mMemberId = code;
		
		// All permissions default to 'off'
		mPosition = OFF;
		mTitle = OFF;
		mDismissal = OFF;
		mPermissions = OFF;
		mInvite = OFF;
		mMessageAll = OFF;
	}
	
	public void setAllPermsOn() {
		
		mPosition = ON;
		mTitle = ON;
		mDismissal = ON;
		mPermissions = ON;
		mInvite = ON;
		mMessageAll = ON;
	}
	
	public String getMemberId() {
		return mMemberId;
	}

	public void setMemberId(String mMemberId) {
		this.mMemberId = mMemberId;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Setters store any int as given; nothing restricts values to OFF or ON.
	 */
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public int getTitle() {
		return mTitle;
	}

	public void setTitle(int mTitle) {
		this.mTitle = mTitle;
	}

	public int getDismissal() {
		return mDismissal;
	}

	public void setDismissal(int mDismissal) {
		this.mDismissal = mDismissal;
	}

	public int getPermissions() {
		return mPermissions;
	}

	public void setPermissions(int mPermissions) {
		this.mPermissions = mPermissions;
	}

	public int getInvite() {
		return mInvite;
	}

	public void setInvite(int mInvite) {
		this.mInvite = mInvite;
	}

	public int getMessageAll() {
		return mMessageAll;
	}

	public void setMessageAll(int mMessageAll) {
		this.mMessageAll = mMessageAll;
	}
}
