/*
 * Pairs an integer result code with an optional byte payload; the one-argument constructor leaves
 * the payload null.
 */
package com.syvovio.util;

public class Result {
	private byte[] out;
	private int resultNo;
	
	public Result(int resultNo){
		this.resultNo=resultNo;
	}

	public Result(int resultNo,byte[] out){
		this.resultNo=resultNo;
		this.out=out;
	}

	public byte[] getOut() {
		return out;
	}
	

	public int getResultNo() {
		return resultNo;
	}

}
