package cn.lantaria.pojo;

/** Something shown from a path with an id and a thumbnail path. */
public interface IMarker<P, I> {

	P getPath();

	I getId();

	P getSubPath();
}
