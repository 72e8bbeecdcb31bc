package com.galmevex.listener;

/**
 * Has no members and implements no listener interface as written.
 */
public class GridViewScrollListener {
}
