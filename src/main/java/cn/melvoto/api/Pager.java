/*
 * Paging request parameters. The page index and the page size are set once in the constructor and
 * are only read afterwards.
 */
package cn.melvoto.api;

/**
 * 分页请求参数
 */
public class Pager {
	//页码
	private int pageIndex;
	//每页条数
	private int limit;

	public Pager(int pageIndex, int limit) {
		this.pageIndex = pageIndex;
		this.limit = limit;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getLimit() {
		return limit;
	}
}
