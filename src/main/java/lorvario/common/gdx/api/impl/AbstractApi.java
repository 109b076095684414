/*
 * Base for API beans, with the context and PoolManager injected through Autowired fields.
 * Subclasses get entity lookup by id and an entity-updated event sent through the inherited
 * fireEvent. They can also reach other APIs through the context and evaluate expressions to a
 * float. isEntityUpdateEvent recognizes exactly the event that fireEntityUpdated sends for a given
 * entity.
 */
package lorvario.common.gdx.api.impl;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.expr.Parser;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.pool.PoolManager;

@Bean
public abstract class AbstractApi extends GenericBean implements Api {
	
	@Autowired
	public IContext context;
	
	@Autowired
	public PoolManager poolManager;
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public <T extends AbstractIdEntity> T findEntity(List<T> list, String id) {
		return AbstractIdEntity.findEntity(list, id);
	}

	/**
	 * Unlike findEntity, a missing id is an error here: it throws NullPointerException with the id
	 * in the message instead of returning null.
	 */
	protected <T extends AbstractIdEntity> T requireEntity(List<T> list, String id) {
		T entity = findEntity(list, id);
		if (entity == null) {
			throw new NullPointerException("Entity not found :" + id);
		}
		return entity;
	}
	
	protected void fireEntityUpdated(AbstractEntity entity) {
		fireEvent(EVENT_ENTITY_UPDATED, entity);
	}
	@Override
	public boolean isEntityUpdateEvent(IEvent event, AbstractEntity entity) {
		// Matches only EVENT_ENTITY_UPDATED events whose first argument equals the given entity
		// under LangHelper.equals.
		return event.is(EVENT_ENTITY_UPDATED) && LangHelper.equals(entity, event.getArg(0));
	}
	protected <T extends Api> T getApi(Class<T> apiClass) {
		// Resolves the API as a bean from the injected context, so context must already be wired.
		return context.getBean(apiClass);
	}
	
	protected float evaluate(String expr, String... vars) {
		assert expr != null;
		// The parser's result is narrowed to float, and vars are passed to it as given.
		return (float)Parser.parse(expr, vars);
	}
	
}
