/*
 * Immutable pair of a language code and a display name with value equality, so two items built
 * from the same strings compare and hash alike.
 */
package com.calvenex.subcat.ui.settings;

import java.util.Objects;

public final class LanguageItem
{
	public final String code;
	public final String name;
	
	public LanguageItem(String code, String label)
	{
		this.code = code;
		this.name = label;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof LanguageItem))
			return false;
		LanguageItem other = (LanguageItem)obj;
		// Objects.equals lets a null code or name match another null without throwing.
		if (!Objects.equals(this.code, other.code))
			return false;
		if (!Objects.equals(this.name, other.name))
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// The hash combines code and then name with multiplier 31, the same two fields that equals
		// compares.
		int result = code.hashCode();
		result = result * 31 + name.hashCode();
		return result;
	}
	
	@Override
	public String toString()
	{
		return "LangItem(code=" + code + ", label=" + name + ")";
	}
}
