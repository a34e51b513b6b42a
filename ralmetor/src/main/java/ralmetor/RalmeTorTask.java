/*
 * Base class for background tasks that take no input and return an Object; setProgressValue makes
 * the framework's protected setProgress public, so code outside the task can report progress in
 * the range 0 to 100.
 */
package ralmetor;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

/**
 * 進捗(0～100)を外から設定できるタスク
 */
public abstract class RalmeTorTask extends Task<Object, Void> {

	public RalmeTorTask(Application app) {
		super(app);
	}

	/**
	 * 進捗を設定する
	 * @param value 進捗(0～100)
	 */
	public void setProgressValue(int value) {
		setProgress(value);
	}
}
