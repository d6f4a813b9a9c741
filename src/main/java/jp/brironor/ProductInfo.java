/*
 * Holder for one product's text, value and package-private index.
 */
package jp.brironor;

public class ProductInfo
{
	public String text;
	public int value;
	int index;
	
	public ProductInfo(String text, int index, int value)
	{
		this.text = text;
		this.index = index;
		this.value = value;
	}
}
