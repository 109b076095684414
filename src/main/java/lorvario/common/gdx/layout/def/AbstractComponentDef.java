/*
 * Base definition of one node in the layout tree, read from XML into public fields, that turns
 * itself into scene2d actors. buildLayout places the node in a container (a new Stack by default,
 * or the given parent) and applies x, y, width, height and fillParent. It then builds the children
 * and adds the named actor, a label, an image and a nine-patch image, each with the same bounds.
 * Subclasses change the container through createContainer or replace createLayout. The skin comes
 * from the GdxLayoutManager and textures from the application's GdxFactory bean.
 */
package lorvario.common.gdx.layout.def;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.List;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.layout.GdxLayoutManager;
import lorvario.context.impl.layout.LayoutCreateContext;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ReflectionXmlStringViewAdapter;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.ToString;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.PropertyAccessor;

public abstract class AbstractComponentDef extends ReflectionXmlStringViewAdapter {

	public static final String X = "x";

	public static final String Y = "y";

	protected static transient Log log = LogFactory.getLog(BoxDef.class);

	public String actor;

	/**
	 * Child definitions are built in list order; parent is filled in by the layout manager before
	 * the first layout.
	 */
	public List<AbstractComponentDef> children;

	/**
	 * Axis letters: containing "x" copies the parent's width and "y" the parent's height, so "xy"
	 * fills both.
	 */
	public String fillParent;

	public Integer height;

	public String image;

	public String ninePatch;

	@ToString(skip = true)
	public transient AbstractComponentDef parent;

	public String text;
	public Integer width;
	public Integer x;
	public Integer y;
	protected void fail(String message) {
		LangHelper.throwRuntime(message);
	}

	protected Skin resolveSkin(LayoutCreateContext<Group, ViewDef> ctx) {
		// The context's layout manager must be a GdxLayoutManager; any other type fails here with
		// a ClassCastException.
		return ((GdxLayoutManager) ctx.getLayoutManager()).getSkin();
	}

	protected GdxFactory resolveFactory(LayoutCreateContext<Group, ViewDef> ctx) {
		return ctx.getAppContext().getBean(GdxFactory.class);
	}

	public Actor createLayout(LayoutCreateContext<Group, ViewDef> ctx, Group parent) {
		return buildLayout(ctx, parent, true);
	}

	protected Actor buildLayout(LayoutCreateContext<Group, ViewDef> ctx, Group parent, boolean createGroup) {
		Group container;
		if (createGroup) {
			container = createContainer();
		} else {
			container = parent;
		}
		// Bounds go on the container before the children are built, so a child with fillParent
		// reads the container's final width and height.
		applyBounds(container, parent);
		if (!LangHelper.isEmpty(children)) {
			for (AbstractComponentDef child : children) {
				container.addActor(child.createLayout(ctx, container));
			}
		}

		Actor beanActor;
		// Any exception from resolving or creating these actors is passed on to
		// LangHelper.throwRuntime together with this definition's text.
		try {
			beanActor = resolveActor(ctx);
			if (beanActor != null) {
				attachActor(container, beanActor);
			}

			if (!StringHelper.isEmpty(text)) {
				attachActor(
					container,
					new Label(text, resolveSkin(ctx).getStyle(Label.LabelStyle.class), text)
				);
			}

			if (!StringHelper.isEmpty(image)) {
				TextureRegion textureRegion = resolveFactory(ctx).getTextureRegion(image);
				attachActor(
					container,
					new Image(textureRegion)
				);
			}
			if (!StringHelper.isEmpty(ninePatch)) {
				NinePatch ninePatchRegion = resolveFactory(ctx).getNinePatch(ninePatch);
				attachActor(
					container,
					new Image(ninePatchRegion)
				);
			}

		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to create actor for " + this, e);
		}

		// a container holding a single actor is unwrapped to that actor
		List<Actor> container_actors = container.getActors();
		// clear detaches the lone actor so the caller can add it elsewhere. With zero or several
		// actors the container itself is returned, so an empty node yields an empty container.
		if (container_actors.size() == 1) {
			Actor res = container_actors.get(0);
			container.clear();
			return res;
		} else {
			return container;
		}
	}

	protected Group createContainer() {
		return new Stack();
	}

	protected void attachActor(Group container, Actor actor) {
		// Each attached actor gets this node's own bounds, so x, y, width and height apply both to
		// the container and to every actor added to it.
		applyBounds(actor, container);
		container.addActor(actor);
	}

	protected void applyBounds(Actor actor, Group parent) {
		if (x != null) {
			actor.x = x;
		}
		if (y != null) {
			actor.y = y;
		}
		if (width != null) {
			actor.width = width;
			if (actor instanceof Table) {
				((Table) actor).width(width);
			}
		}
		if (height != null) {
			actor.height = height;
			if (actor instanceof Table) {
				((Table) actor).height(height);
			}
		}
		if (fillParent != null) {
			// This runs after width and height, so fillParent overrides an explicit size: width 50
			// with fillParent "x" under a 200-wide parent ends at 200. parent must be non-null
			// here.
			if (fillParent.contains(X)) {
				actor.width = parent.width;
			}
			if (fillParent.contains(Y)) {
				actor.height = parent.height;
			}
		}
	}

	/**
	 * Looks up the actor as a property of the context bean, falling back to an application context bean.
	 */
	protected Actor findActor(LayoutCreateContext<Group, ViewDef> ctx, String beanName) {
		Actor res = null;
		if (!StringHelper.isEmpty(beanName)) {
			// A null or empty name returns null. A readable property of that name on the context
			// bean wins over an application context bean of that name. Either value is cast to
			// Actor, so a non-Actor value fails with ClassCastException.
			PropertyAccessor lastProp = PropertyAccessor.$(ctx.getBean().getClass(), beanName);
			if (lastProp.canGetProperty()) {
				res = (Actor) lastProp.getProperty(ctx.getBean());
			} else if (ctx.getAppContext() != null) {
				res = (Actor) ctx.getAppContext().getBean(beanName);
			}
		}
		return res;
	}

	protected Actor resolveActor(LayoutCreateContext<Group, ViewDef> ctx) {
		return findActor(ctx, actor);
	}
}
