/*
 * Runnable that asks the template-list activity to request its templates again when it runs.
 */
package com.vallavex.xiangyin.ui;

class ReloadTemplateRunnable implements Runnable
{
	final LoadAllTemplateActivity activity;

	ReloadTemplateRunnable(LoadAllTemplateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.requestTemplates();
	}
}
