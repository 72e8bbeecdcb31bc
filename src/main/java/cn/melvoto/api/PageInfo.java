/*
 * Pagination values for one result page: total, current index, page count and the start, limit and
 * end window. All six can be set, but only the page count can be read back.
 */
package cn.melvoto.api;

/**
 * 分页信息（由返回的 page 节点解析）
 */
public class PageInfo {
	private int total;
	private int pageIndex;
	private int pageCount;
	private int start;
	private int limit;
	private int end;

	public int getPageCount() {
		return pageCount;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
