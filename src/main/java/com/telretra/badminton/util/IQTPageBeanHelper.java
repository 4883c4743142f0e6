/*
 * Callback QTPageBean uses to find a matching item's index; a negative value means no match.
 */
package com.telretra.badminton.util;

import java.util.List;

/**
 * 用于刷新
 */
public interface IQTPageBeanHelper<T> {
	int getPosition(List<T> list, T t);
}
