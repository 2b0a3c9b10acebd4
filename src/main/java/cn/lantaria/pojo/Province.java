/*
 * Gson-filled province name with its list of City entries. citys is null when the reply lacks it.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Province {

	@Expose
	private String province;
	@Expose
	private List<City> citys;

	public String getProvince() {
		return province;
	}

	public List<City> getCitys() {
		return citys;
	}
}
