/*
 * Tests WellReagentLink in memory, with no database: the parent and child it links, details bound
 * back to it, unloaded links and proxies, field access by key, filtering of each field, validity
 * and Java serialization. The contexts helper reads the private contexts array of Details by
 * reflection, so each test can check which object the details are bound to.
 */
package ome.model.screen;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import ome.conditions.ApiUsageException;
import ome.model.internal.Details;
import ome.model.meta.Experimenter;
import ome.util.Filter;

import org.junit.Test;

/** The in-memory jobs of WellReagentLink. */
public class WellReagentLinkTest {

	/**
	 * JUnit creates a new instance for each test method, so every test gets a fresh well and
	 * reagent.
	 */
	private final Well well = new Well();
	private final Reagent reagent = new Reagent();

	private static Object[] contexts(Details details) throws Exception {
		// getDeclaredField searches Details itself, which declares contexts even when the details
		// object is a subclass such as WellReagentLink.Details.
		Field field = Details.class.getDeclaredField("contexts");
		field.setAccessible(true);
		return (Object[]) field.get(details);
	}

	@Test
	public void linksWellToReagentWithBoundDetails() throws Exception {
		WellReagentLink link = new WellReagentLink(well, reagent);
		assertSame(well, link.parent());
		assertSame(reagent, link.child());
		// The details and a copy made by newInstance must both keep the link as their first
		// context, and the copy must stay of the nested Details type.
		assertSame(link, contexts(link.getDetails())[0]);
		Details copy = link.getDetails().newInstance();
		assertTrue(copy instanceof WellReagentLink.Details);
		assertSame(link, contexts(copy)[0]);

		// A link made by newInstance is loaded, its details are bound to itself, and link(...)
		// then sets its parent and child.
		WellReagentLink other = link.newInstance();
		assertTrue(other.isLoaded());
		assertSame(other, contexts(other.getDetails())[0]);
		other.link(well, reagent);
		assertSame(reagent, other.child());
	}

	/**
	 * An unloaded link still returns its id, 7 in these tests, while each other accessor, setter
	 * and retrieve by key must throw IllegalStateException with a message naming the class and
	 * that id.
	 */
	private static void assertUnloaded(WellReagentLink link){
		assertFalse(link.isLoaded());
		assertEquals(Long.valueOf(7), link.getId());
		Runnable[] accessors = { link::getVersion, link::getParent, link::getChild, link::getDetails,
			() -> link.setParent(null), () -> link.retrieve(WellReagentLink.VERSION) };
		for (Runnable accessor : accessors)
		{
			try
			{
				accessor.run();
				// Reached only if the accessor returned, meaning the link did not refuse it.
				fail("an unloaded link must refuse its accessors");
			}
			catch (IllegalStateException e)
			{
				assertEquals("Object unloaded:ome.model.screen.WellReagentLink:Id_7", e.getMessage());
			}
		}
	}

	@Test
	public void proxyAndUnloadKeepOnlyTheId(){
		WellReagentLink link = new WellReagentLink(well, reagent);
		link.setId(7L);
		// proxy returns an unloaded copy holding the id and leaves the original loaded; unload
		// then empties the link itself, and the constructor taking an id and false builds an
		// unloaded link directly.
		assertUnloaded(link.proxy());
		assertTrue(link.isLoaded());
		link.unload();
		assertUnloaded(link);
		assertUnloaded(new WellReagentLink(7L, false));
	}

	@Test
	public void unsavedLinkHasNoProxy(){
		WellReagentLink unsaved = new WellReagentLink();
		// Without an id the string form falls back to the hash code, and both proxy and the
		// id-only constructor refuse the missing id with ApiUsageException.
		assertEquals("ome.model.screen.WellReagentLink:Hash_" + unsaved.hashCode(), unsaved.toString());
		try
		{
			unsaved.proxy();
			fail();
		}
		catch (ApiUsageException expected) {}
		try
		{
			new WellReagentLink(null, false);
			fail();
		}
		catch (ApiUsageException expected) {}
	}

	@Test
	public void fieldsAreReadAndWrittenByKey(){
		WellReagentLink link = new WellReagentLink();
		// Five field keys are expected, and the returned collection cannot be changed.
		assertEquals(5, link.fields().size());
		try
		{
			link.fields().add("other");
			fail();
		}
		catch (UnsupportedOperationException expected) {}

		// A known key writes its own field, so getParent sees the well; an unknown key such as
		// "other" is stored apart and leaves child null; a value put under a null key cannot be
		// read back.
		link.putAt(WellReagentLink.PARENT, well);
		link.putAt(WellReagentLink.ID, 3L);
		assertSame(well, link.getParent());
		assertEquals(3L, link.retrieve(WellReagentLink.ID));
		assertNull(link.retrieve("other"));
		link.putAt("other", reagent);
		assertSame(reagent, link.retrieve("other"));
		assertNull(link.getChild());
		link.putAt(null, reagent);
		assertNull(link.retrieve(null));
	}

	@Test
	public void acceptFilterReplacesEachField(){
		WellReagentLink link = new WellReagentLink(well, reagent);
		final Well other = new Well();
		// The filter replaces only the parent value and returns each other value as is, and
		// acceptFilter reports true.
		assertTrue(link.acceptFilter(new Filter() {
			public Object filter(String fieldId, Object value){
				return WellReagentLink.PARENT.equals(fieldId) ? other : value;
			}
		}));
		assertSame(other, link.getParent());
		assertSame(reagent, link.getChild());

		final RuntimeException failure = new IllegalArgumentException();
		try
		{
			// A runtime exception from the filter reaches the caller unchanged and leaves the link
			// loaded.
			link.acceptFilter((fieldId, value) -> { throw failure; });
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertSame(failure, e);
			assertTrue(link.isLoaded());
		}

		link.setId(7L);
		// When the thrown exception's cause is an InstantiationException, acceptFilter returns
		// true and leaves the link unloaded, so setId must come first for assertUnloaded to find
		// id 7.
		assertTrue(link.acceptFilter((fieldId, value) -> {
			throw new RuntimeException(new InstantiationException());
		}));
		assertUnloaded(link);
	}

	@Test
	public void validNeedsParentAndChild(){
		// A link is valid only with both parent and child, and validate() agrees with isValid when
		// the child is missing.
		assertTrue(new WellReagentLink(well, reagent).isValid());
		WellReagentLink noChild = new WellReagentLink(well, null);
		assertFalse(noChild.isValid());
		assertFalse(noChild.validate().isValid());
		assertFalse(new WellReagentLink(null, reagent).isValid());
	}

	@Test
	public void survivesSerializationWithAFreshGraphHolder() throws Exception {
		WellReagentLink link = new WellReagentLink(well, reagent);
		link.getDetails().setOwner(new Experimenter());
		// The graph holder is made once and then returned again on each call.
		assertSame(link.getGraphHolder(), link.getGraphHolder());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Round trip through Java serialization, in memory only.
		new ObjectOutputStream(bytes).writeObject(link);
		WellReagentLink copy = (WellReagentLink) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertNotNull(copy.parent());
		assertNotNull(copy.child());
		assertNotNull(copy.getDetails().getOwner());
		// After reading, parent, child and owner come back, the details are bound to the copy
		// rather than the original, and the copy has its own new graph holder.
		assertSame(copy, contexts(copy.getDetails())[0]);
		assertNotNull(copy.getGraphHolder());
		assertNotSame(link.getGraphHolder(), copy.getGraphHolder());
	}
}
