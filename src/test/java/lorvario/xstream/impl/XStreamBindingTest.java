/*
 * Builds a Shelf from an XML resource through XStreamBeanFactory, after setting an alias
 * preprocessing resource. It checks the scalar and enum fields, a list of books with one imported
 * from another file, a single nested book, a string list, and a map whose values are converted to
 * Integer.
 */
package lorvario.xstream.impl;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XStreamBindingTest {

	public enum Kind { A, B }

	/**
	 * Target types whose public fields are filled from the XML.
	 */
	public static class Book {
		public String title;
		public int pages;
	}

	public static class Shelf {
		public String name;
		public int size;
		public Kind kind;
		public List<Book> books;
		public Book featured;
		public List<String> tags;
		public Map<String, Integer> counts;
	}

	@Test
	public void bindsDocumentWithAliasesAutoboxAndImport() {
		XStreamBeanFactory<Shelf, String> factory = new XStreamBeanFactory<Shelf, String>();
		// Must be set before createBean, because the aliases apply only to documents read
		// afterwards.
		factory.setPreprocessingResource("classpath:lorvario/xstream/impl/XStreamBindingTest-aliases.xml");
		Shelf shelf = factory.createBean("classpath:lorvario/xstream/impl/XStreamBindingTest.xml");

		assertEquals("main", shelf.name);
		assertEquals(16, shelf.size);
		assertEquals(Kind.B, shelf.kind);
		// autoboxed list elements, the second one imported from another file
		assertEquals(2, shelf.books.size());
		assertEquals(10, shelf.books.get(0).pages);
		assertEquals("Two", shelf.books.get(1).title);
		assertEquals("Best", shelf.featured.title);
		assertEquals(Arrays.asList("x", "y"), shelf.tags);
		// The expected value is an Integer, so the map value text must have been converted to the
		// map's value type and not kept as a String.
		assertEquals(Integer.valueOf(1), shelf.counts.get("a"));
	}
}
