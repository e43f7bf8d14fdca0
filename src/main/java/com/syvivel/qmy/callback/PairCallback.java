/*
 * Callback that delivers a result as two integers.
 */
package com.syvivel.qmy.callback;

/**带两个整数结果的回调接口 */
public interface PairCallback {
	
	void onResult(int first,int second);

}
