/*
 * Base message handler, marked as a singleton bean, that resolves its message type from this
 * instance's generic argument through LangHelper on first request and caches it in a field for
 * later calls; each instance gets a logger for its concrete class.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageHandler;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ReflectionXmlStringViewAdapter;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@Bean(singleton = true)
public abstract class AbstractUnitMessageHandler<T extends UnitMessage> extends ReflectionXmlStringViewAdapter
		implements UnitMessageHandler<T>
{
	private Class<T> messageType;

	@Override
	public Class<T> getMessageType()
	{
		if (messageType == null)
		{
			messageType = (Class<T>) LangHelper.getGenericType(this);
		}
		return messageType;
	}

	protected transient Log log = LogFactory.getLog(getClass());
}
