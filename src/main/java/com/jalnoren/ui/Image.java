/*
 * Abstract image that exposes its native handle and pixel size, and can return a resized copy.
 */
package com.jalnoren.ui;

public abstract class Image
{
	public abstract Object getNativeHandle();

	public abstract int getWidth();
	public abstract int getHeight();

	public abstract Image getResized( int width, int height );
}
