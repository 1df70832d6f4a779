package com.valmefen.ipcmate.pullable;

/**
* <h2>接口：Pullable</h2>
* 可下拉或上拉的控件实现此接口，<br/>
* 重写 canPullDown() 和 canPullUp() 方法<br/>
*/
public interface Pullable
{
	/**
	 * <brief>判断是否可以下拉</brief>
	 * <param>无</param>
	 * <return>
	 *		- <li>如果目前判断成立则返回 true</li>
	 *		- <li>如果目前判断不成立则返回 false</li>
	 * </return>
	 */
	boolean canPullDown();
	/**
	 * <brief>判断是否可以上拉</brief>
	 * <param>无</param>
	 * <return>
	 *		- <li>如果目前判断成立则返回 true</li>
	 *		- <li>如果目前判断不成立则返回 false</li>
	 * </return>
	 */
	boolean canPullUp();
}
