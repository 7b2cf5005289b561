package com.zk.base.biz;

import java.io.File;
import java.util.Map;

/**
 * Mail sending. Every send method returns a boolean for its result. Template mails are chosen by
 * template name and filled from a String map. Inline files are keyed by the name used in the
 * template's cid: references. reloadParams re-reads the mail settings.
 */
public interface IBaseSendMailBiz {

	/**
	 * 发送普通文本信件，内容依据不同需求填充
	 * 
	 * @param address
	 *            收件人邮箱
	 * @param title
	 *            题目
	 * @param text
	 *            内容
	 */
	public boolean sendSampleTextMail(String address, String title, String text);

	/**
	 * 发送普通HTML信件
	 * 
	 * @param address
	 *            收件人邮箱
	 * @param title
	 *            题目
	 * @param html
	 *            HTML内容
	 * @param files
	 *            信件内容的附件
	 */
	public boolean sendSampleHtmlMail(String address, String title, String html, File... files);

	/**
	 * 发动模版邮件. 能够发送带有图片、附件的复杂邮件.<br>
	 * 
	 * @param address
	 *            邮箱地址
	 * @param title
	 *            标题
	 * @param mail_name
	 *            邮件模板的名称
	 * @param params
	 *            业务参数-键值对, 每一个键为一个属性
	 */
	public boolean sendTemplateMail(String address, String title, String mail_name, Map<String, String> params);

	/**
	 * 发动模版邮件. 能够发送带有图片、附件的复杂邮件.<br>
	 * 
	 * @param address
	 *            邮箱地址
	 * @param title
	 *            标题
	 * @param mail_name
	 *            邮件模板的名称
	 * @param params
	 *            业务参数-键值对, 每一个键为一个属性
	 * @param files
	 *            信件内容的附件
	 */
	public boolean sendTemplateMail(String address, String title, String mail_name, Map<String, String> params, File... files);

	/**
	 * 发动模版邮件. 能够发送带有图片、附件的复杂邮件.
	 * 
	 * @param address
	 *            邮箱地址
	 * @param title
	 *            标题
	 * @param mail_name
	 *            邮件模板的名称
	 * @param params
	 *            业务参数-键值对, 每一个键为一个属性
	 * @param inltFiles
	 *            内联内容. 模板中嵌入图片等内容.<br>
	 *            文件保存引用前台内“嵌入图片”类的文本附件时填充东西. <br>
	 *            文件名称与页面类似定义为&lt;img src="cid:FILENAME"&gt;; <br>
	 *            文件对象格式为key(FILENAME)和value(FILE)对
	 * @param files
	 *            附件内容
	 */
	public boolean sendTemplateMail(String address, String title, String mail_name, Map<String, String> params, Map<String, File> inltFiles, File... files);

	/**
	 * 重新加载邮箱信息
	 */
	public void reloadParams();

}
