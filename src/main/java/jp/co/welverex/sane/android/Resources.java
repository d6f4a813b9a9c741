/*
 * Validates attribute keys: the first character must be A–Z, '_' or '-', and later characters may
 * also be 0–9, so lowercase is rejected. A bad key throws instead of returning false, so callers
 * treat any exception as rejection.
 */
package jp.co.welverex.sane.android;

class Resources
{
	/**
	 * Written into the page as cw.SDKVer.
	 */
	static int _sdk_ver = 20300;
	
	static boolean isValidKeyString(String key) throws IllegalCharacterException{
		
		if(null == key) throw new IllegalCharacterException("Key is null");
		if(0 == key.length()) throw new IllegalCharacterException("Key Length == 0");
		
		char firstChar = key.charAt(0);
		
		if(!(('A' <= firstChar && firstChar <= 'Z') || ('_' == firstChar || '-' == firstChar)))
			throw new IllegalCharacterException("FirstCharacter of Key is not A-Z/_");
		
		if(1 < key.length())
		{		
			for(int i = 1; i < key.length(); ++i)
			{
				char ch = key.charAt(i);
				
				if(!(('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9') || '_' == ch || '-' == ch))
					throw new IllegalCharacterException("Key Contains Character Not A-Z/_");
			}
		}
		
		return true;
	}
}
