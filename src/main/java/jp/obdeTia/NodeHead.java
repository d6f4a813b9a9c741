/*
 * Holds the first node of a linked list, or null when the list is empty.
 */
package jp.obdeTia;

public class NodeHead {

	/**
	 * リストの先頭
	 */
	public Object head = null;
}
