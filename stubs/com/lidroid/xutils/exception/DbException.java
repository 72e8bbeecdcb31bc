// Stand-in for the xUtils 2 (com.lidroid.xutils) DbException, which is not served by any registry.
// A checked exception: the project catches it around every DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
