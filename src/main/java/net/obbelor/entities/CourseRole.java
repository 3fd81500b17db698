package net.obbelor.entities;

import java.util.List;

/**
 * The daily menu sent by the teacher: its photos' addresses (comma-separated) and its dishes.
 */
public class CourseRole {
	private String imgs;
	private List<CookEntity> parameterList;

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public List<CookEntity> getParameterList() {
		return parameterList;
	}

	public void setParameterList(List<CookEntity> parameterList) {
		this.parameterList = parameterList;
	}
}
