/*
 * Checks the XStream2Kryo converter. Before any test, convert() runs its main once with pairs of
 * XStream source and Kryo target, one unsuffixed and others numbered _0 to _2. The output goes
 * into a temporary folder while standard output is captured. The tests then check the printed
 * progress and that a missing source leaves no file. They also check that the context factory,
 * layout manager and info API load the Kryo files into the same structure as the XML, compared
 * through ReflectionXmlStringView.
 */
package lorvario.common.gdx.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.impl.InfoApiImpl;
import lorvario.common.gdx.layout.GdxLayoutManager;
import lorvario.common.gdx.layout.def.ViewDef;
import lorvario.context.impl.Context;
import lorvario.context.impl.ContextFactory;
import lorvario.util.io.KryoBeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.ReflectionXmlStringView;
import lorvario.xstream.impl.XStreamBeanFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cm.digger.model.info.RootInfo;

public class XStream2KryoTest {

	/**
	 * Classpath location of a layout file used both as conversion input and as the reference to
	 * compare against.
	 */
	static final String LAYOUT = "classpath:lorvario/common/gdx/scenes/scene2d/ui/screens/debug/SystemScreen.layout.xml";

	/**
	 * Temporary folder shared by every test in the class, since conversion runs once.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static String dir;
	static String printed;

	@BeforeClass
	public static void convert() {
		dir = tmp.getRoot().getPath() + File.separator;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Standard output is redirected so the converter's messages can be checked; the stream
		// flushes automatically.
		System.setOut(new PrintStream(bytes, true));
		try {
			// The first pair has type=context and pair 1 has type=layout; pairs 0 and 2 give no
			// type.
			XStream2Kryo.main(new String[] { "xstream=classpath:context.xml", "kryo=" + dir + "context.kryo", "type=context",
					"xstream_0=classpath:missing.xml", "kryo_0=" + dir + "missing.kryo",
					"xstream_1=" + LAYOUT, "kryo_1=" + dir + "SystemScreen.layout.kryo", "type_1=layout",
					"xstream_2=classpath:RootInfo.xml", "kryo_2=" + dir + "RootInfo.kryo",
					"xstreamPreprocessingResource=classpath:xstream_info.xml" });
		} finally {
			// Restored in finally so a failure does not leave System.out redirected.
			System.setOut(out);
		}
		printed = bytes.toString();
	}

	static String view(Object o) {
		return ReflectionXmlStringView.toString(o);
	}

	@Test
	public void eachPairIsConvertedAndAMissingResourceIsSkipped() {
		// The missing source is still announced as being converted, yet no target file appears.
		assertTrue(printed, printed.contains("Converting 'classpath:missing.xml' to '" + dir + "missing.kryo'"));
		assertTrue(printed, printed.contains("Converting 'classpath:RootInfo.xml' to '" + dir + "RootInfo.kryo'"));
		assertFalse(new File(dir + "missing.kryo").exists());
		assertTrue(new File(dir + "RootInfo.kryo").exists());
	}

	@Test
	public void contextFactoryLoadsTheKryoContextWithItsImport() {
		Context xml = (Context) new ContextFactory().createContext("classpath:context.xml", false);
		Context kryo = (Context) new ContextFactory().createContext(dir + "context.kryo", false);
		String defs = view(kryo.getContextDef());
		// infoApi is declared in context-model.xml, imported through context-game.xml
		assertTrue(defs.contains("id=\"infoApi\""));
		assertEquals(view(xml.getContextDef()), defs);
	}

	@Test
	public void layoutManagerLoadsKryoViewsFromASingleViewFile() {
		List<ViewDef> kryo = views(dir + "SystemScreen.layout.kryo");
		assertEquals(1, kryo.size());
		assertEquals(view(views(LAYOUT).get(0)), view(kryo.get(0)));
	}

	static List<ViewDef> views(String resource) {
		final List<ViewDef> views = new ArrayList<ViewDef>();
		new GdxLayoutManager().loadLayout(resource, new Callable.CRP<ViewDef, ViewDef>() {
			@Override
			public ViewDef call(ViewDef v) {
				// Every loaded view gets the same id, so views from both files compare equal.
				v.setId("systemScreen");
				views.add(v);
				return v;
			}
		});
		return views;
	}

	@Test
	public void infoApiLoadsKryoInfo() {
		InfoApiImpl xml = new InfoApiImpl();
		xml.xstreamBeanFactory = new XStreamBeanFactory<Object, String>();
		xml.xstreamBeanFactory.setPreprocessingResource("classpath:xstream_info.xml");
		// The XML reader uses the same preprocessing resource as the conversion, with format xml.
		xml.format = "xml";
		xml.init();
		String expected = view(xml.getInfo(RootInfo.class));
		InfoApiImpl kryo = new InfoApiImpl();
		kryo.kryoBeanFactory = new KryoBeanFactory<Object, String>();
		// The Kryo reader is given no format; the file location comes from the property set below.
		kryo.init();
		// the location of an info file may be given by a system property of its class name
		System.setProperty(RootInfo.class.getName(), dir + "RootInfo.kryo");
		try {
			assertEquals(expected, view(kryo.getInfo(RootInfo.class)));
		} finally {
			// Cleared in finally so the location does not reach other tests.
			System.clearProperty(RootInfo.class.getName());
		}
	}
}
