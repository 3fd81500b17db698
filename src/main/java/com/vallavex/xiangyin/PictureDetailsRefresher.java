/*
 * Runnable that turns on the details screen's pull-to-refresh spinner when it runs.
 */
package com.vallavex.xiangyin;

class PictureDetailsRefresher implements Runnable {

		final PictureDetailsActivity activity;
		
		PictureDetailsRefresher(PictureDetailsActivity pActivity){
			activity = pActivity;
		}
		
		@Override
		public void run() {
			activity.refreshLayout.setRefreshing(true);
		}
	}
