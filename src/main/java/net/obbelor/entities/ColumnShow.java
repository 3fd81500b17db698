package net.obbelor.entities;

/**
 * Which rows the user's school offers (GET_TAB_INFO query): msg for the interact tab, mine for the
 * "my" tab; each flag is 1 when on.
 */
public class ColumnShow {
	private Msg msg;
	private Mine mine;

	public Msg getMsg() {
		return msg;
	}

	public Mine getMine() {
		return mine;
	}

	public static class Msg {
		private int note, cook, attend, weekplan, news, activity, bbs;

		public int getNote() {
			return note;
		}

		public int getCook() {
			return cook;
		}

		public int getAttend() {
			return attend;
		}

		public int getWeekplan() {
			return weekplan;
		}

		public int getNews() {
			return news;
		}

		public int getActivity() {
			return activity;
		}

		public int getBbs() {
			return bbs;
		}
	}

	public static class Mine {
		private int leave, photo, video, timeline, o2o, shop, phw;

		public int getLeave() {
			return leave;
		}

		public int getPhoto() {
			return photo;
		}

		public int getVideo() {
			return video;
		}

		public int getTimeline() {
			return timeline;
		}

		public int getO2o() {
			return o2o;
		}

		public int getShop() {
			return shop;
		}

		public int getPhw() {
			return phw;
		}
	}
}
