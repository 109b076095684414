/*
 * Checks model-bound components. A @ModelTable field gets a table that builds one Item per list
 * element and lays the items out in the given number of rows. The table passes clicks to a
 * component click listener after the global listeners, and reuses its components when rebuilt with
 * a shorter list. An Item updates its view on events only once linked to a model. A progress bar
 * takes its value from whichever of its two hooks a subclass overrides.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.annotations.GdxAnnotationHandler;
import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.value.impl.DefaultHolder;

public class ModelAwareComponentTableTest extends GdxTestBase {

	public static class Item extends ModelAwareComponent<String> {
		/**
		 * Counts updateView calls so the test can see when the view is refreshed.
		 */
		public int views;

		@Override
		public void updateView() {
			views++;
		}
	}

	public static class Grid extends AbstractComponent {
		/**
		 * Two rows with five elements give three columns: a, b, c in the first row and d, e in the
		 * second.
		 */
		@ModelTable(componentType = Item.class, componentModelType = String.class, rows = 2, pad = 3)
		@Autowired
		public ModelAwareComponentTable<List<String>, Item, String> items;
	}

	public static class CalculatedBar extends ProgressBarComponent<Float> {
		@Override
		protected float calculateValue(Float m) {
			// Value used as is: a model of 0.5 gives 0.5.
			return m;
		}
	}

	public static class ComputedBar extends ProgressBarComponent<Float> {
		@Override
		protected float computeProgress(Float m) {
			// Halves the model: 0.5 gives a value of 0.25.
			return m / 2;
		}
	}

	@Test
	public void buildsOneLinkedComponentPerElementInRowsAndForwardsClicks() {
		start("gdx-test-context.xml");
		ModelAwareComponentTable<List<String>, Item, String> table = context.getBean(Grid.class).items;
		table.buildTable(Arrays.asList("a", "b", "c", "d", "e"));
		List<Item> items = table.getComponents();
		assertEquals(5, items.size());
		assertEquals("e", items.get(4).getModel());
		assertNotSame(items.get(0), items.get(1));
		// pack and act(0) lay the table out so positions can be compared.
		table.pack();
		table.act(0);
		assertEquals("3 columns", items.get(0).y, items.get(2).y, 0);
		// The second row is lower, since y grows upward, and starts in the same column as the
		// first.
		assertTrue("2 rows", items.get(3).y < items.get(0).y);
		assertEquals(items.get(3).x, items.get(0).x, 0);

		final List<Object> clicks = new ArrayList<Object>();
		table.setComponentClickListener(new ComponentClickListener<Item>() {
			@Override
			public void componentClick(Item component, float x, float y) {
				clicks.add(component);
			}
		});
		context.getBean(GdxAnnotationHandler.class).globalClickListeners.add(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				clicks.add("global");
			}
		});
		// Gives item 1 a size so the touch at 1, 1 is inside it.
		items.get(1).width = items.get(1).height = 10;
		items.get(1).touchDown(1, 1, 0);
		items.get(1).touchUp(1, 1, 0);
		// The global listener fires before the table's component listener.
		assertEquals(Arrays.asList("global", items.get(1)), clicks);

		Item first = items.get(0);
		// Rebuilding with fewer elements keeps the first components and links them to the new
		// models.
		table.buildTable(Arrays.asList("x", "y"));
		assertEquals(2, table.getComponents().size());
		assertSame("components are reused", first, table.getComponents().get(0));
		assertEquals("x", first.getModel());
	}

	@Test
	public void consumedEventUpdatesLinkedView() {
		start("gdx-test-context.xml");
		Item item = context.getBean(Item.class);
		// The holder is a bean from the context, and the item consumes its events directly.
		DefaultHolder<Integer> holder = context.getBean(DefaultHolder.class);
		holder.addEventConsumer(item);
		holder.setValue(1);
		assertEquals("no model, no view update", 0, item.views);
		// From the link on, the item reacts; two view updates are counted after the link plus one
		// event.
		item.link("m");
		holder.setValue(2);
		assertEquals(2, item.views);
	}

	@Test
	public void progressComesFromEitherHook() {
		start("gdx-test-context.xml");
		CalculatedBar calculated = context.getBean(CalculatedBar.class);
		calculated.link(0.5f);
		assertEquals(0.5f, calculated.value, 0);
		ComputedBar computed = context.getBean(ComputedBar.class);
		computed.link(0.5f);
		assertEquals(0.25f, computed.value, 0);
	}

}
