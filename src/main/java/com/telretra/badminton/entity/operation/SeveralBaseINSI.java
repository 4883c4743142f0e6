/*
 * Serializable wrapper that passes a list of BaseINSI entries as one object. The list is stored by
 * reference, not copied, and stays null when the no-argument constructor is used.
 */
package com.telretra.badminton.entity.operation;

import com.telretra.badminton.entity.pojo.BaseINSI;

import java.io.Serializable;
import java.util.List;

/**
 *在点击添加按钮时，对返回到选择界面的数据进行页面加载
 */
public class SeveralBaseINSI implements Serializable {

	private List<BaseINSI> mList;

	public SeveralBaseINSI() {

	}

	public SeveralBaseINSI(List<BaseINSI> mList) {

		this.mList = mList;
	}

	public List<BaseINSI> getmList() {

		return mList;
	}

	public void setmList(List<BaseINSI> mList) {

		this.mList = mList;
	}

}
