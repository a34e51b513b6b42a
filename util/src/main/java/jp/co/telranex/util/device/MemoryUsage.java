/*
 * Holds seven long figures, four for memory (maxSize, usedSize, freeSize, cacheSize) and three for
 * swap (maxSwapSize, usedSwapSize, freeSwapSize). All setters are private, so outside this class
 * values can be set only by writing the package-private fields from the same package; unset fields
 * read 0. No method checks that used and free add up to the maximum.
 */
package jp.co.telranex.util.device;

public class MemoryUsage
	{
	long maxSize;
	long usedSize;
	long freeSize;
	long cacheSize;

	long maxSwapSize;
	long usedSwapSize;
	long freeSwapSize;

	private void setMaxSize (long value)
		{
		this.maxSize = value;
		}

	public long getMaxSize ()
		{
		return this.maxSize;
		}

	private void setUsedSize (long value)
		{
		this.usedSize = value;
		}

	public long getUsedSize ()
		{
		return this.usedSize;
		}

	private void setFreeSize (long value)
		{
		this.freeSize = value;
		}

	public long getFreeSize ()
		{
		return this.freeSize;
		}

	private void setCacheSize (long value)
		{
		this.cacheSize = value;
		}

	public long getCacheSize ()
		{
		return this.cacheSize;
		}

	private void setMaxSwapSize (long value)
		{
		this.maxSwapSize = value;
		}

	public long getMaxSwapSize ()
		{
		return this.maxSwapSize;
		}

	private void setUsedSwapSize (long value)
		{
		this.usedSwapSize = value;
		}

	public long getUsedSwapSize ()
		{
		return this.usedSwapSize;
		}

	private void setFreeSwapSize (long value)
		{
		this.freeSwapSize = value;
		}

	public long getFreeSwapSize ()
		{
		return this.freeSwapSize;
		}
	}
