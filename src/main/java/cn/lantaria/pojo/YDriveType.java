package cn.lantaria.pojo;

/** A licence class (key) with its text (value); shown by value in a Spinner. */
public class YDriveType {

	private String key;
	private String value;

	public YDriveType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
