/*
 * Lazily created, process-wide holder for the current User. getInstance is synchronized so that
 * concurrent first calls create one instance. The User is created along with it, so every caller
 * gets the same object.
 */
package com.galmevex.utils;

import com.galmevex.bean.User;

/**
 * 当前登录用户（单例，只在内存中保存）
 * mobile 为空表示未登录
 */
public class SingleManager {

	private static SingleManager instance;

	private User currentUser = new User();

	private SingleManager() {
	}

	public static synchronized SingleManager getInstance() {
		if (instance == null) {
			instance = new SingleManager();
		}
		return instance;
	}

	/**
	 * 当前用户，不会为 null
	 */
	public User getCurrentUser() {
		return currentUser;
	}
}
