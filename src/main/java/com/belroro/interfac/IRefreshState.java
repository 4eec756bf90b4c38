/*
 * Lets a tab be told to reload its content when it is shown.
 */
package com.belroro.interfac;

/** 标签页被显示时刷新其内容 */
public interface IRefreshState {
	void refresh();
}
