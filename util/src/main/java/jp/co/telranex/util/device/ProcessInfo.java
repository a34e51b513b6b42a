/*
 * Holds the ints pid, parentId, uid, gid, priority, nice and status, the longs size, swapSize and
 * time, the double cpuTime, and the strings command and environ. All setters are private, so
 * outside this class a value can be set only by writing the package-private fields from the same
 * package. Fields that are never assigned read 0, 0.0 or null according to their type. Getters
 * return the stored values unchanged, and no method checks the values, their ranges or their
 * units.
 */
package jp.co.telranex.util.device;

public class ProcessInfo
	{
	int pid;
	int parentId;
	int uid;
	int gid;

	int priority;
	int nice;
	long size;
	long swapSize;
	int status;
	long time;
	double cpuTime;

	String command;
	String environ;

	private void setPid (int value)
		{
		this.pid = value;
		}

	public int getPid ()
		{
		return this.pid;
		}

	private void setParentId (int value)
		{
		this.parentId = value;
		}

	public int getParentId ()
		{
		return this.parentId;
		}

	private void setUid (int value)
		{
		this.uid = value;
		}

	public int getUid ()
		{
		return this.uid;
		}

	private void setGid (int value)
		{
		this.gid = value;
		}

	public int getGid ()
		{
		return this.gid;
		}

	private void setPriority (int value)
		{
		this.priority = value;
		}

	public int getPriority ()
		{
		return this.priority;
		}

	private void setNice (int value)
		{
		this.nice = value;
		}

	public int getNice ()
		{
		return this.nice;
		}

	private void setSize (long value)
		{
		this.size = value;
		}

	public long getSize ()
		{
		return this.size;
		}

	private void setSwapSize (long value)
		{
		this.swapSize = value;
		}

	public long getSwapSize ()
		{
		return this.swapSize;
		}

	private void setStatus (int value)
		{
		this.status = value;
		}

	public int getStatus ()
		{
		return this.status;
		}

	private void setTime (long value)
		{
		this.time = value;
		}

	public long getTime ()
		{
		return this.time;
		}

	private void setCpuTime (double value)
		{
		this.cpuTime = value;
		}

	public double getCpuTime ()
		{
		return this.cpuTime;
		}

	private void setCommand (String value)
		{
		this.command = value;
		}

	public String getCommand ()
		{
		return this.command;
		}

	private void setEnviron (String value)
		{
		this.environ = value;
		}

	public String getEnviron ()
		{
		return this.environ;
		}
	}
