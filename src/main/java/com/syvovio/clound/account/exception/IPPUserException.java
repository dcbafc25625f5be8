/*
 * Checked exception carrying a string error id and its message text. The constructor also joins
 * them as "id:message", which getMessage returns.
 */
package com.syvovio.clound.account.exception;

public class IPPUserException extends Exception
{

	private static final long serialVersionUID = 1L;

	// 错误码
	private String exceptionId;

	// 错误码对应的提示信息
	private String exceptionMg;

	public IPPUserException(String exceptionId, String exceptionMg)
	{
		// For example, id "9018" and message "输入参数错误" yield "9018:输入参数错误". A null part is joined
		// as the text "null".
		super(exceptionId + ":" + exceptionMg);
		this.exceptionId = exceptionId;
		this.exceptionMg = exceptionMg;
	}

	/**
	 * 获取异常编号
	 * 
	 * @return the exceptionId
	 */
	public String getExceptionId()
	{
		return exceptionId;
	}

	/**
	 * 获取异常信息
	 * 
	 * @return the exceptionMsg
	 */
	public String getExceptionMsg()
	{
		return exceptionMg;
	}
}
