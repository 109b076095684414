/*
 * Builds a bean model for an object by taking a BeanModelManagerImpl from the injected context and
 * initialising it with that bean. setContext must be called before buildBeanModel.
 */
package lorvario.beanmodel.impl;

import lorvario.beanmodel.BeanModelManager;
import lorvario.context.IContext;
import lorvario.context.IContextAware;

public class BeanModelFactory implements IContextAware
{
	@Override
	public void setContext(IContext context)
	{
		this.context = context;
	}

	protected IContext context;
	
	public BeanModelManager buildBeanModel(Object bean)
	{
		BeanModelManagerImpl beanModelManager = context.getBean(BeanModelManagerImpl.class);
		beanModelManager.init(bean);
		return beanModelManager;
	}

}
