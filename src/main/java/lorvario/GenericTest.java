/*
 * Gives subclasses a logger for their runtime class: plain messages go to debug level, messages
 * with a throwable to error level.
 */
package lorvario;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public abstract class GenericTest {

   protected transient Log log = LogFactory.getLog(getClass());

   public void log(String s) {
      log.debug(s);
   }

   public void log(String s, Throwable e) {
      log.error(s, e);
   }

}
