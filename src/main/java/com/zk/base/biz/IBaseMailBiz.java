/*
 * Business operations for BaseMail records on top of IBaseBiz: saving a mail record, completing
 * the mail configuration and cleaning expired mail.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseMail;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseMailBiz extends IBaseBiz<BaseMail> {
	/**
	 * 保存邮件记录
	 * 
	 * @param baseMail
	 */
	public void save(BaseMail baseMail);

	/**
	 * 完善邮箱配置信息
	 * 
	 * @return
	 */
	public boolean completeMailInfo();

	/**
	 * 邮件清理
	 */
	public void cleanExpiredMail();

}
