/*
 * Holds one named request field, either a text value or a file body; the file constructor sets
 * value to null, which marks the field as a file.
 */
package com.veldevik.games.dragonvillage.data;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class Data_Request
{
	public String name = "";
	public String value = "";
	public ByteArrayBody file = null;
	
	public Data_Request(String _name, String _value)
	{
		this.name  = _name;
		this.value = _value;
	}
	
	public Data_Request(String _name, ByteArrayBody _file)
	{
		this.name  = _name;
		this.value = null;
		this.file  = _file;
	}
}
