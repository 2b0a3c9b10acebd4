package cn.lantaria.pojo;

/** Filled by Gson from the dictionary entries of color. */
public class Color {

	private int id;
	private String value;

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
