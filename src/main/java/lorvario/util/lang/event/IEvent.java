/*
 * An event: a string id plus positional arguments read by index.
 */
package lorvario.util.lang.event;

public interface IEvent {

	String getId();

	boolean is(String id);

	Object getArg(int index);

	Object[] getArgs();
}
