/*
 * Controller base, marked as a singleton bean, giving every subclass a transient logger named for
 * its concrete runtime class.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitController;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.ReflectionXmlStringViewAdapter;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@Bean(singleton = true)
public abstract class AbstractUnitController extends ReflectionXmlStringViewAdapter implements UnitController
{
	protected transient Log log = LogFactory.getLog(getClass());
}
