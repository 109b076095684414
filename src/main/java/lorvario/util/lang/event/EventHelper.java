package lorvario.util.lang.event;

public class EventHelper {

	/** Prefix making event ids of a type unique: its full class name and a dot. */
	public static String getEventPrefix(Class<?> type) {
		return type.getName() + ".";
	}
}
