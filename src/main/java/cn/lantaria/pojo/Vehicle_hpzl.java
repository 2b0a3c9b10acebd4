package cn.lantaria.pojo;

/** A hpzl dictionary entry (filled by Gson); shown by name in a Spinner. */
public class Vehicle_hpzl {

	private Integer id;
	private String name;

	public Vehicle_hpzl(Integer id, String name) {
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
