/*
 * Callbacks that let QTExpandablePageBean merge, count and locate child items inside its group
 * list.
 */
package com.telretra.badminton.util;

import java.util.List;

/**
 * 用于刷新
 */
public interface IQTExpandablePageBeanHelper<T, U> {
	void refresh(List<T> list, U u);

	void add(List<T> list, U u);

	int sizeChild(List<T> list);

	int getGroupPosition(List<T> list, U u);

	int getChildPosition(List<U> list, U u);
}
