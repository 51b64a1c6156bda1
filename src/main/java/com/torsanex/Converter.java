/*
 * Converts between plain Java maps and the generated key/value and property list types, and wraps
 * callbacks so a raw result is converted before it reaches the caller's callback. Each conversion
 * turns a null or empty input into an empty result instead of null.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class Converter
{
	static ArrayList toKeyValueList(Map map)
	{
		if(map == null || map.size() == 0)
			return new ArrayList(0);
		
		ArrayList list = new ArrayList(map.size());
		for(Map.Entry entry : (Set<Map.Entry>) map.entrySet())
		{
			TorsaNexChannelGenerated.KeyValuePair keyvalue = new TorsaNexChannelGenerated.KeyValuePair();
			// Keys and values must be Strings, or the cast throws ClassCastException.
			keyvalue.Key = (String) entry.getKey();
			keyvalue.Value = (String) entry.getValue();
			list.add(keyvalue);
		}
		return list;
	}
	
	static Map toMap(ArrayList list)
	{
		if(list == null || list.size() == 0)
			return new HashMap(0);
		
		HashMap map = new HashMap(list.size());
		for(Object entry : list)
		{
			TorsaNexChannelGenerated.KeyValuePair keyvalue = (TorsaNexChannelGenerated.KeyValuePair)entry;
			// If a key repeats in the list, the value from its last pair wins.
			map.put(keyvalue.Key, keyvalue.Value);
		}
		return map;		
	}
	
	public static ArrayList<TorsaNexChannelGenerated.ObjectProperty> getObjectProperties(Map<String, String> properties) 
	{
		ArrayList<TorsaNexChannelGenerated.ObjectProperty> props = new ArrayList<TorsaNexChannelGenerated.ObjectProperty>();
		if(properties != null)
		{
			for(final Map.Entry<String, String> entry : properties.entrySet())
			{
				props.add(new TorsaNexChannelGenerated.ObjectProperty() {{
					Name = entry.getKey();
					// Every property value is tagged with the String value type.
					Value = new TorsaNexChannelGenerated.ValueObject(){{
					ValueType_2 = TorsaNexChannelGenerated.ValueType.String;
					String = entry.getValue();
				}};
			}});
			}
		}
		return props;
	}

	abstract static class Callback<I, O> extends com.torsanex.Callback<I>
	{			
		private com.torsanex.Callback<O> actualCallback;
		public Callback(com.torsanex.Callback<O> actualCallback)
		{
			this.actualCallback = actualCallback;
		}
		
		//Subclasses convert the raw result into the result passed to the wrapped callback
		public abstract O handleResult(I input);

		@Override
		public void onError(TorsaNexError error) 
		{ 
			if(actualCallback != null) 
				actualCallback.onError(error); 
		} 
		
		@Override
		public void onSuccess(I result) 
		{ 
			// handleResult runs even when no wrapped callback is set. If it throws, the wrapped
			// callback is not called.
			O parsedResult = handleResult(result);
			if(actualCallback != null)
				actualCallback.onSuccess(parsedResult);
		}
	}		
}
