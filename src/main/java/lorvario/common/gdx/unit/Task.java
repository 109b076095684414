/*
 * Handle for scheduled work, exposing only the time it is set for.
 */
package lorvario.common.gdx.unit;

public interface Task
{
	float getTime();
}
