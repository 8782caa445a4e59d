/*
 * Keeps three item value strings, all empty at first, in a lazily created shared instance read and
 * written through plain accessors.
 */
package com.priterio.mbizlib.platformlib.data;

public class GameItemValueData {
	
	private static GameItemValueData instance = null;

	private String itemvalue1 = "";
	private String itemvalue2 = "";
	private String itemvalue3 = "";
	
	/**
	 * The constructor is public, so an instance made here is separate from the one getInstance
	 * returns.
	 */
	public GameItemValueData() {
		super();
	}
	
	public void setItemValue1(String _itemvalue1)
	{
		this.itemvalue1 = _itemvalue1;
	}
	
	public String getItemValue1()
	{
		return this.itemvalue1;
	}
	
	public void setItemValue2(String _itemvalue2)
	{
		this.itemvalue2 = _itemvalue2;
	}
	
	public String getItemValue2()
	{
		return this.itemvalue2;
	}
	
	public void setItemValue3(String _itemvalue3)
	{
		this.itemvalue3 = _itemvalue3;
	}
	
	public String getItemValue3()
	{
		return this.itemvalue3;
	}
	
	public static GameItemValueData getInstance()
	{
		if(instance != null)
			return instance;
		
		return getNewInstance();
	}
	
	private static GameItemValueData getNewInstance()
	{
		instance = new GameItemValueData();
		return instance;
	}
}
