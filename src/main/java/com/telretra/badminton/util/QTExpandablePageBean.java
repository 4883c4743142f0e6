/*
 * Holds a paged list of group items T for an expandable list, with child items U merged in through
 * a helper that owns the grouping logic. Groups are added directly, while children go through the
 * helper's add and refresh, which edit the group list in place. Page counts come from the group
 * count or, through the helper, the child count divided by pageNum.
 */
package com.telretra.badminton.util;

import java.util.ArrayList;
import java.util.List;

public class QTExpandablePageBean<T, U> {

	/** 每页条数 */
	private int pageNum = 1;// ceil(totalSum/pageNum)=pageIndex

	public int totalSize;

	private ArrayList<T> datas = new ArrayList<T>();

	private boolean hasNextPage = true;

	private IQTExpandablePageBeanHelper<T, U> qtExpandablePageBeanHelper;

	public QTExpandablePageBean(int pageNum, IQTExpandablePageBeanHelper<T, U> qtExpandablePageBeanHelper) {
		this.pageNum = pageNum;
		this.qtExpandablePageBeanHelper = qtExpandablePageBeanHelper;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int size() {
		return datas.size();
	}

	public int sizeChild() {
		int count = 0;
		// Without a helper the child count is 0, so getPageIndexByChildren then returns 0.
		if (qtExpandablePageBeanHelper != null) {
			count = qtExpandablePageBeanHelper.sizeChild(datas);
		}
		return count;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public void setQtExpandablePageBeanHelper(IQTExpandablePageBeanHelper<T, U> qtExpandablePageBeanHelper) {
		this.qtExpandablePageBeanHelper = qtExpandablePageBeanHelper;
	}

	public T get(int index) {
		// Out-of-range indexes, including -1 from getLast on an empty list, return null instead of
		// throwing.
		if (index >= 0 && datas.size() > index) {
			return datas.get(index);
		}
		return null;
	}

	public T getLast() {
		return get(size() - 1);
	}

	/**
	 * 根据分页大小，获取集合
	 * */
	public List<T> subDatas(int start, int pageNum) {
		int pageEnd = start + pageNum;
		// pageEnd > start rejects a page size of zero or less and an int overflow, and a start
		// past the end returns null. The result is a subList view backed by datas. For example, 25
		// items with start 20 and size 10 give items 20 to 24.
		if (pageEnd > start && datas != null && start < datas.size()) {
			if (pageEnd > datas.size()) {
				return datas.subList(start, datas.size());
			} else {
				return datas.subList(start, pageEnd);
			}
		}
		return null;
	}

	public List<T> subDatas(int currentPageIndex) {
		// Page indexes are zero-based: page 2 with pageNum 10 starts at item 20.
		return subDatas(pageNum * currentPageIndex, pageNum);
	}

	public ArrayList<T> getDatas() {
		return datas;
	}

	public void addT(T t) {
		// Null groups are dropped. addTAt still throws for a position beyond size().
		if(t != null) datas.add(t);
	}

	public void addTAt(T t, int position) {
		if(t != null)datas.add(position, t);
	}

	public void addAllT(List<T> ts) {
		if(ts != null)datas.addAll(ts);
	}

	public void addU(U u) {
		if (qtExpandablePageBeanHelper != null && u != null) {
			qtExpandablePageBeanHelper.add(datas, u);
		}
	}

	public void addAllU(List<U> us) {
		// us must not be null; null entries are skipped.
		for (U u : us) {
			if(u != null)addU(u);
		}
	}

	public void refreshU(U u) {
		if (qtExpandablePageBeanHelper != null && u != null) {
			qtExpandablePageBeanHelper.refresh(datas, u);
		}
	}

	public void refreshAllU(List<U> us) {
		for (U u : us) {
			if(u != null) refreshU(u);
		}
	}

	public void removeAt(int groupPosition) {
		if (datas != null) {
			// There is no bounds check here, so a position outside the list throws
			// IndexOutOfBoundsException.
			datas.remove(groupPosition);
		}
	}

	public int getPageIndex() {
		// Counts the pages held, rounding up. For example, 21 groups at pageNum 10 give ceil(2.1)
		// = 3, which is the zero-based index of the following page when pages are loaded in order.
		return datas != null ? (int) Math.ceil((float) size() / pageNum) : -1;
	}

	public int getPageIndexByChildren() {
		// Uses the same rounding over the helper's child count, for lists that are paged by
		// children.
		return datas != null ? (int) Math.ceil((float) sizeChild() / pageNum) : -1;
	}

	public void clear() {
		// Only hasNextPage and the groups are reset; type and the helper are kept.
		hasNextPage = true;
		datas.clear();
	}

	/** 自定义类型 */
	private Object type;

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}

}
