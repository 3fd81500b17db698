package net.obbelor.entities;

/**
 * The baby's profile (OTHERCONCERNLIST_URL_POST query), read with Gson: the picture url, the
 * name and the birthday as "yyyy/MM/dd".
 */
public class TeacherInfoEntity {
	private String hurl;
	private String name;
	private String birthday;

	public String getHurl() {
		return hurl;
	}

	public String getName() {
		return name;
	}

	public String getBirthday() {
		return birthday;
	}
}
