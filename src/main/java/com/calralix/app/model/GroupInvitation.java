/*
 * Links one User to one Group; both stay null until their setters are called.
 */
package com.calralix.app.model;

public class GroupInvitation {

	private User mUser;
	private Group mGroup;

	public Group getGroup() {
		return mGroup;
	}

	public User getUser() {
		return mUser;
	}

	public void setGroup(Group group) {
		this.mGroup = group;
	}

	public void setUser(User user) {
		this.mUser = user;
	}
	
}
