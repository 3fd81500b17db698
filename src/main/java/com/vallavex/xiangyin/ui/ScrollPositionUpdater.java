/*
 * Gives each model view a scroll position taken from its layout's stored offset, which is scaled
 * by boardWidth/225 and shifted by half the view size. Zero offsets place it at the centre, 0.5
 * and 0.5.
 */
package com.vallavex.xiangyin.ui;

class ScrollPositionUpdater implements Runnable {
	final JigsawModelActivity activity;

	ScrollPositionUpdater(JigsawModelActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.modelLayout != null && activity.modelLayout.getModelViewList() != null
				&& activity.layouts != null) {
			// layouts must hold at least as many entries as the model view list, because both are
			// read at index i.
			for (int i = 0; i < activity.modelLayout.getModelViewList().size(); i++) {
				float scrollPositionX, scrollPositionY;
				if (activity.layouts.get(i).getOffsetx() == 0 && activity.layouts.get(i).getOffsety() == 0) {
					scrollPositionX = 0.5f;
					scrollPositionY = 0.5f;
				} else if (activity.layouts.get(i).getOffsetx() == 0) {
					scrollPositionY = (activity.layouts.get(i).getOffsety() * activity.boardWidth / 225.0F - ((float) (activity.modelLayout.getModelViewList().get(i)
							.getViewHeight() * -0.5))) / activity.modelLayout.getModelViewList().get(i).getMatchViewHeight();
					scrollPositionX = 0.5f;
				} else {
					// With offsetx 45 and boardWidth 450 the offset is 90; a viewWidth of 200 adds
					// 100, giving 190; divided by a matchViewWidth of 380 this gives 0.5. A
					// nonzero offsetx takes this branch, so Y stays 0.5 even when offsety is also
					// set.
					scrollPositionX = (activity.layouts.get(i).getOffsetx() * activity.boardWidth / 225.0F - ((float) (activity.modelLayout.getModelViewList().get(i)
							.getViewWidth() * -0.5))) / activity.modelLayout.getModelViewList().get(i).getMatchViewWidth();
					scrollPositionY = 0.5f;
				}
				activity.modelLayout.getModelViewList().get(i).setScrollPosition(scrollPositionX, scrollPositionY);
			}
		}
	}
}
