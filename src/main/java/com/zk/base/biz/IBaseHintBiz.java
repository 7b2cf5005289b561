package com.zk.base.biz;

/**
 * 资讯提示API
 */
public interface IBaseHintBiz {

	/**
	 * 获取公告&帮助
	 * 
	 * @param menuName
	 *            菜单bean名称 language范式
	 * @param contents
	 *            公告&帮助内容
	 * @param type
	 *            0.公告 1.帮助
	 * @return
	 */
	public Object getScriptData(String menuName, String contents, int type);

}
