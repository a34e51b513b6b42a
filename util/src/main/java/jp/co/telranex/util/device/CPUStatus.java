/*
 * Holds processor figures: five double counters (userTime, systemTime, niceTime, idleTime,
 * totalTime), the strings name, vendor, speed and kernel, the int num, and three double averages.
 * Every setter is private except setKernel, so outside this class a value can be assigned only
 * through setKernel or, from the same package, by writing the package-private fields directly.
 * Until they are assigned, doubles read 0.0, num reads 0 and strings read null. The getters return
 * the stored values unchanged, and no method checks ranges or how the counters relate to
 * totalTime.
 */
package jp.co.telranex.util.device;

public class CPUStatus
	{
	double userTime;
	double systemTime;
	double niceTime;
	double idleTime;
	double totalTime;
	String name;
	String vendor;
	String speed;
	int num;
	String kernel;

	double avg1min;
	double avg5min;
	double avg15min;

	private void setUserTime (double value)
		{
		this.userTime = value;
		}

	public double getUserTime ()
		{
		return this.userTime;
		}

	private void setSystemTime (double value)
		{
		this.systemTime = value;
		}

	public double getSystemTime ()
		{
		return this.systemTime;
		}

	private void setNiceTime (double value)
		{
		this.niceTime = value;
		}

	public double getNiceTime ()
		{
		return this.niceTime;
		}

	private void setIdleTime (double value)
		{
		this.idleTime = value;
		}

	public double getIdleTime ()
		{
		return this.idleTime;
		}

	private void setTotalTime (double value)
		{
		this.totalTime = value;
		}

	public double getTotalTime ()
		{
		return this.totalTime;
		}

	private void setName (String value)
		{
		this.name = value;
		}

	public String getName ()
		{
		return this.name;
		}

	private void setVendor (String value)
		{
		this.vendor = value;
		}

	public String getVendor ()
		{
		return this.vendor;
		}

	private void setSpeed (String value)
		{
		this.speed = value;
		}

	public String getSpeed ()
		{
		return this.speed;
		}

	private void setNum (int value)
		{
		this.num = value;
		}

	public int getNum ()
		{
		return this.num;
		}

	public void setKernel (String value)
		{
		this.kernel = value;
		}

	public String getKernel ()
		{
		return this.kernel;
		}

	private void setAvg1min (double value)
		{
		this.avg1min = value;
		}

	public double getAvg1min ()
		{
		return this.avg1min;
		}

	private void setAvg5min (double value)
		{
		this.avg5min = value;
		}

	public double getAvg5min ()
		{
		return this.avg5min;
		}

	private void setAvg15min (double value)
		{
		this.avg15min = value;
		}

	public double getAvg15min ()
		{
		return this.avg15min;
		}
	}
