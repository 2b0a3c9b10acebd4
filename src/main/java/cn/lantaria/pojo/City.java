/*
 * One Gson-filled city name; Province holds a list of these.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String city_name;

	public String getCity_name() {
		return city_name;
	}
}
