package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/**
 * One configuration setting: its key, the keys it is stored under, and a value whose type the data type code gives.
 */
public class Data
{
	private String masterKey;
	private int dataType;
	private List<String> keys;
	/**
	 * Typed as Object so that one class can hold any kind of setting; cast it according to
	 * dataType.
	 */
	private Object value;

	public String getMasterKey()
	{
		return masterKey;
	}

	public void setMasterKey(String masterKey)
	{
		this.masterKey = masterKey;
	}

	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public List<String> getKeys()
	{
		return keys;
	}

	public void setKeys(List<String> keys)
	{
		this.keys = keys;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
