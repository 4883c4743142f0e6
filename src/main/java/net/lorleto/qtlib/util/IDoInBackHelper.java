package net.lorleto.qtlib.util;

/**
 * Splits work into a background step whose Integer result is passed to doInUiThread.
 */
public interface IDoInBackHelper {

	/**
	 * 在后台执行需要异步执行的方法
	 * 
	 * @return 执行结果
	 */
	Integer doInBack();

	/**
	 * 在UI线程执行回调方法
	 * 
	 * @param result 后台方法的执行结果
	 */
	void doInUiThread(Integer result);

}
