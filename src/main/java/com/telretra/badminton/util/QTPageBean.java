/*
 * Holds a paged, flat list of items, with helpers for slicing by page, counting loaded pages and
 * merging fresh copies of items. refresh asks the IQTPageBeanHelper for the item's current index
 * and replaces the item there. It appends the item when no match is found or no helper is set. The
 * page size is fixed at construction, and hasNextPage and type are flags kept for callers.
 */
package com.telretra.badminton.util;

import java.util.ArrayList;
import java.util.List;

public class QTPageBean<T> {

    /** 每页条数 */
    private int pageNum = 1;// ceil(totalSum/pageNum)=pageIndex
    public int totalSize;
    private ArrayList<T> datas = new ArrayList<T>();

    private boolean hasNextPage = true;

    private IQTPageBeanHelper<T> qtPageBeanHelper;

    public QTPageBean(int pageNum, IQTPageBeanHelper<T> qtPageBeanHelper) {
        this.pageNum = pageNum;
        this.qtPageBeanHelper = qtPageBeanHelper;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int size() {
        return datas.size();
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setContainHelper(IQTPageBeanHelper<T> qtPageBeanHelper) {
        this.qtPageBeanHelper = qtPageBeanHelper;
    }

    public T get(int index) {
        // Out-of-range indexes, including -1 from getLast on an empty list, return null.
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
     */
    public List<T> subDatas(int start, int pageNum) {
        int pageEnd = start + pageNum;
        // A page size of zero or less, or a start at or past the end, returns null. A page that
        // runs past the end is cut short, and the result is a view backed by datas.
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
        // Zero-based: page 2 with pageNum 10 covers items 20 to 29.
        return subDatas(pageNum * currentPageIndex, pageNum);
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public void addT(T t) {
        // Nulls are stored as given here, unlike in addAll and refreshAll.
        datas.add(t);
    }

    public void addTAt(T t, int position) {

        // position must lie within 0..size(), or ArrayList throws.
        datas.add(position, t);
    }

    public void addAll(List<T> ts) {
        if (ts != null)
            datas.addAll(ts);
    }

    public void refresh(T t) {
        if (qtPageBeanHelper != null && t != null) {
            // Removing and then inserting at the same index keeps the item's slot. For example, c'
            // matching index 2 in [a,b,c,d] gives [a,b,c',d].
            int index = qtPageBeanHelper.getPosition(datas, t);
            if (index > -1) {
                datas.remove(index);
                datas.add(index, t);
            } else {
                // A negative index means no match, so the new item goes to the end.
                datas.add(t);
            }
        } else {
            // Reached with no helper or with a null t, and t is appended in both cases, a null
            // included.
            datas.add(t);
        }
    }

    public void refreshAll(List<T> ts) {
        if (ts != null) {
            // Items are merged one by one in order, so a later duplicate in ts overwrites the slot
            // an earlier one took.
            for (int i = 0; i < ts.size(); i++) {
                if (ts.get(i) != null)
                    refresh(ts.get(i));
            }
        }
    }

    public void removeAt(int groupPosition) {
        // Positions at or past size() are ignored, but a negative position still throws.
        if (datas != null && datas.size() > groupPosition) {
            datas.remove(groupPosition);
        }
    }

    public int getPageIndex() {
        // Counts loaded pages, rounding up: 21 items at pageNum 10 give ceil(2.1) = 3.
        return datas != null ? (int) Math.ceil((float) datas.size() / pageNum) : -1;
    }

    public void clear() {
        // hasNextPage goes back to true, while type and the helper stay.
        hasNextPage = true;
        datas.clear();
    }

    /**
     * 自定义类型
     */
    private Object type;

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

}
