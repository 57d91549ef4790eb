/*
 * Tracks paging for a list. Callers reset before a refresh or increasePage before loading more,
 * append each page with addDatas, and call decrease to undo the step when a load fails or returns
 * nothing.
 */
package com.rentarix.aihu.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页: 当前页(从 1 开始)、每页条数与已加载的数据
 */
public class PageDataHelper<T> {
	private int curPage = 1;
	private int pageRows = 10;
	private List<T> datas = new ArrayList<T>();

	/** 回到第一页并清空数据(下拉刷新) */
	public void reset() {
		curPage = 1;
		datas.clear();
	}

	/** 下一页(上拉加载) */
	public void increasePage() {
		curPage++;
	}

	/** 加载失败或无数据时退回上一页 */
	public void decrease() {
		// The page number never drops below 1.
		if (curPage > 1) {
			curPage--;
		}
	}

	public int getCurPage() {
		return curPage;
	}

	public int getPageRows() {
		return pageRows;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	public void addDatas(List<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}
}
