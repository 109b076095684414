/*
 * Declares purchasing an item identified by an integer id.
 */
package lorvario.common.gdx.api;

public interface GooglePaymentApi extends Api {
	void buyItem (int itemId);
}
