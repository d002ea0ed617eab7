/*
 * Base class with empty hooks for init, system events, release and painting; getChargeStatus
 * returns 0, and the constructor prints the runtime class's package name.
 */
package com.game.Engine;

public class IInstance {
	
	public Manager m_manager;
	protected String _selfname = this.getClass().getPackage().getName();
	
	public IInstance() {
		System.out.println("IInstance class package="+_selfname);
	}
	public void Init ( Manager manager )
	{
		
	}
	
	public void SysEvent(int key, int value)
	{
		
	}
	
	public void Release ( Manager manager )
	{
		
	}
	
	public int getChargeStatus()
	{
		return 0;
	}
	
	public void paint(Graphics g)
	{
		
	}

}
