/*
 * Holds a fee amount, a service name and two text strings behind getters.
 */
package com.game.smsones;

class FeeInfo
{
	int fee;
	String ServerName;
	String text;
	String text0a;
	
	public String getText()
	{
		return text;
	}
	
	public String getOa()
	{
		return text0a;
	}

	
	public int getFee()
	{
		return fee;
	}
	
	public String getServiceName()
	{
		return ServerName;
	}
}
