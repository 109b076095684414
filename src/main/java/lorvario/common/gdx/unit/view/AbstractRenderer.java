/*
 * Base for renderer beans: holds a bean id and a UnitSpaceMapper, and draws a texture region
 * stretched between two unit-space corners after converting them to screen space. init and destroy
 * are empty hooks for subclasses to fill.
 */
package lorvario.common.gdx.unit.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import lorvario.common.gdx.util.Point2DFloat;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.BeanId;

@Bean
public abstract class AbstractRenderer {
	
	@BeanId
	public String id;

	protected UnitSpaceMapper unitSpaceMapper;

	/**
	 * Refers to the same object as Point2DFloat.shared, so its contents last only until the next
	 * call that writes into it.
	 */
	protected Point2DFloat point = Point2DFloat.shared;

	public String getId() {
		return id;
	}

	public UnitSpaceMapper getUnitSpaceMapper() {
		return unitSpaceMapper;
	}

	public void setUnitSpaceMapper(UnitSpaceMapper unitSpaceMapper) {
		this.unitSpaceMapper = unitSpaceMapper;
	}


	public void init() {
	}
	
	
	public void destroy() {
	}

	public void renderRegion(SpriteBatch batch, TextureRegion region, float unitX1, float unitY1, float unitX2,
			float unitY2) {
		// Requires unitSpaceMapper to be set. The first corner is copied into locals because the
		// second call overwrites point; corners mapping to (10, 20) and (50, 80) draw at (10, 20)
		// with size 40 x 60.
		unitSpaceMapper.getScreenPosition(unitX1, unitY1, point);
		float x1 = point.x;
		float y1 = point.y;
		unitSpaceMapper.getScreenPosition(unitX2, unitY2, point);
		batch.draw(region, x1, y1, point.x - x1, point.y - y1);

	}

}
