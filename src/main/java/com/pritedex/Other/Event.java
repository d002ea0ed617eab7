package com.pritedex.Other;

public class Event {
	/**
	 * 事件顺序号
	 */
	public int eventindex;
	
	/**
	 * 重复触发标志
	 */
	public boolean repeated;
	
	/**
	 * 是否已触发
	 */
	public boolean triggered;
	
	/**
	 * 命令序列
	 */
	public Object[] command;
	
	
	/**
	 * Event的构造函数
	 * @param eventindex int 事件顺序
	 * @param repeated boolean 重复触发
	 * @param triggered boolean 是否已触发
	 * @param command Object[] 命令序列
	 */
	public Event(int eventindex,boolean repeated,boolean triggered,Object[] command)
	{
		this.eventindex=eventindex;
		this.repeated=repeated;
		this.triggered=triggered;
		this.command=command;
	}
	
	/**
	 * Identity is eventindex alone. Two events with the same index are equal, whatever their flags
	 * or commands.
	 */
	public int hashCode(){
		return eventindex;
	}
	
	public boolean equals(Object obj){
		if(obj instanceof Event){
			Event e = (Event)obj;
			return (e.eventindex==this.eventindex);
		}
		return false;
	}
}
