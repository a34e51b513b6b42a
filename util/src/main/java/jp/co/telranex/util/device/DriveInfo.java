/*
 * Holds the strings name, deviceName and fileSystem and five long sizes: blockSize, maxSize,
 * usedSize, freeSize and availSize. All setters are private, so outside this class values can be
 * set only by writing the package-private fields from the same package; unset longs read 0 and
 * unset strings read null. Getters return the stored values unchanged, and no method ties the
 * sizes to one another or fixes their unit.
 */
package jp.co.telranex.util.device;

public class DriveInfo
	{
	String name;
	String deviceName;
	String fileSystem;
	long blockSize;
	long maxSize;
	long usedSize;
	long freeSize;
	long availSize;

	private void setName (String value)
		{
		this.name = value;
		}

	public String getName ()
		{
		return this.name;
		}

	private void setDeviceName (String value)
		{
		this.deviceName = value;
		}

	public String getDeviceName ()
		{
		return this.deviceName;
		}

	private void setFileSystem (String value)
		{
		this.fileSystem = value;
		}

	public String getFileSystem ()
		{
		return this.fileSystem;
		}

	private void setBlockSize (long value)
		{
		this.blockSize = value;
		}

	public long getBlockSize ()
		{
		return this.blockSize;
		}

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

	private void setAvailSize (long value)
		{
		this.availSize = value;
		}

	public long getAvailSize ()
		{
		return this.availSize;
		}
	}
