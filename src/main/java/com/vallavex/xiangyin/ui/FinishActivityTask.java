/*
 * Timer task that finishes the activity held by the given snapshot-save task when the timer fires.
 */
package com.vallavex.xiangyin.ui;

import java.util.TimerTask;

class FinishActivityTask extends TimerTask
{
	final SaveSnapshotTask saveTask;

	FinishActivityTask(SaveSnapshotTask saveTask)
	{
		this.saveTask = saveTask;
	}

	public void run()
	{
		saveTask.activity.finish();
	}
}
