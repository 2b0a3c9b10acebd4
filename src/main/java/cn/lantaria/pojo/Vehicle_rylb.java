package cn.lantaria.pojo;

/** A rylb dictionary entry (filled by Gson); shown by name in a Spinner. */
public class Vehicle_rylb {

	private Integer id;
	private String name;

	public Vehicle_rylb(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
