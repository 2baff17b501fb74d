/*
 * Holds a mutable column and row pair along with the frame that created it.
 */
package com.mirorix.block;

/** 环形格子坐标 */
public final class GridCell
{
	final KTagFrame owner;
	
	public GridCell(KTagFrame w,int x, int y) {
		owner=w;
		this.col = x;
		this.row = y;
	}
	/** 列坐标 */
	public int col;
	/** 行坐标 */
	public int row;
}
