package lorvario.context.impl.layout;

/**
 * A layout view registered by id. A non-null ref makes lookups resolve to the referred view
 * instead.
 */
public interface View {

	String getId();

	void setId(String id);

	/** Id of the view this one refers to */
	String getRef();
}
