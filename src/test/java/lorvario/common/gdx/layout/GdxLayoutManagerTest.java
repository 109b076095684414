/*
 * Checks that layout definitions from layout/layout-context.xml are applied when beans are
 * created. A class marked @Layout gets its layout, which puts its annotated widgets into table
 * cells and calls layoutCreated with the bean. Views defined for bean ids, whether directly or by
 * reference, build the same child group. A view that names an unknown actor makes bean creation
 * fail.
 */
package lorvario.common.gdx.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.layout.Layout;

public class GdxLayoutManagerTest extends GdxTestBase {

	@Layout
	public static class LayoutForm extends AbstractComponent {
		@GdxLabel(text = "title")
		public Label title;

		@GdxButton(text = "ok")
		public ButtonEx okButton;

		public Object layoutFor;

		/**
		 * Hook called with the bean once its layout is applied; recorded for the test.
		 */
		@Override
		public void layoutCreated(Object bean) {
			layoutFor = bean;
		}
	}

	@Test
	public void layoutBesideLayoutClassIsAppliedToNewBean() {
		start("layout/layout-context.xml");
		LayoutForm form = context.getBean(LayoutForm.class);

		assertSame(form, form.layoutFor);
		assertNotNull(GdxHelper.getCell(form.title));
		assertNotNull(GdxHelper.getCell(form.okButton));
		// pack and act(0) run the layout so the widgets get real positions before y is compared.
		form.pack();
		form.act(0);
		// y grows upward, so the title row lies above the button row.
		assertTrue("title row above button row", form.title.y > form.okButton.y);
		assertSame(form.okButton.parent, form.title.parent);
	}

	@Test
	public void viewWithBeanIdIsAppliedAndRefReusesView() {
		start("layout/layout-context.xml");
		// Both ids must give the same structure; the second reaches the view by reference.
		for (String id : new String[] { "greeting", "sameGreeting" }) {
			Group bean = (Group) context.getBean(id);
			Group group = (Group) bean.getActors().get(0);
			assertEquals(10, group.x, 0);
			assertEquals(20, group.y, 0);
			assertEquals(2, group.getActors().size());
			assertEquals("world", ((Label) group.getActors().get(1)).getText().toString());
		}
	}

	@Test
	public void unknownActorNameFails() {
		start("layout/layout-context.xml");
		try {
			context.getBean("broken");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.toString(), stackMentions(e, "noSuchActor"));
		}
	}

	/**
	 * Walks the cause chain because the name may sit in a wrapped cause. String.valueOf guards
	 * against a null message.
	 */
	static boolean stackMentions(Throwable e, String text) {
		for (; e != null; e = e.getCause()) {
			if (String.valueOf(e.getMessage()).contains(text)) {
				return true;
			}
		}
		return false;
	}

}
