/*
 * Read-only id and name pair with no setters, so only Gson deserialization fills it.
 */
package cn.lantaria.pojo;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ChePaiLeiBie implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
