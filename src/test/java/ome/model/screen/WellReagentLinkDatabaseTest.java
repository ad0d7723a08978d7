/*
 * Runs integration checks of WellReagentLink against a live database through one session factory,
 * which is built from the configuration before any test and closed after the last. Helpers build a
 * link between a fresh well and reagent with an owner, a group, one event and a permissions
 * string, and save it in its own committed transaction. Each check then opens a new session to
 * load or query, so it sees only committed rows. The checks cover ids from the sequence table,
 * which owners may link the same well and reagent, the stored creation event, the named filters
 * and the full-text index of details.
 */
package ome.model.screen;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import ome.model.internal.Permissions;
import ome.model.meta.Event;
import ome.model.meta.Experimenter;
import ome.model.meta.ExperimenterGroup;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.search.Search;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of WellReagentLink in PostgreSQL, through the library's configuration. */
public class WellReagentLinkDatabaseTest {

	private static SessionFactory factory;

	@BeforeClass
	public static void buildFactory(){
		// configure() reads the default hibernate.cfg.xml from the classpath, so the database and
		// mappings come from that file.
		factory = new Configuration().configure().buildSessionFactory();
	}

	@AfterClass
	public static void closeFactory(){
		factory.close();
	}

	/** Saves the objects, and what they cascade to, in one transaction of a new session. */
	private static void save(Object... objects){
		Session session = factory.openSession();
		Transaction tx = session.beginTransaction();
		try
		{
			for (Object object : objects)
			{
				// saveOrUpdate inserts a transient object and updates one that already has an id,
				// which lets creationEventIsNotUpdated save the same link twice; the new owner,
				// group, event, well and reagent are never saved separately, so they reach the
				// database only through what the link cascades to.
				session.saveOrUpdate(object);
			}
			tx.commit();
		}
		catch (RuntimeException e)
		{
			// Rolling back before rethrowing leaves nothing half-written, so an expected failure
			// such as the duplicate in oneOwnerLinksAWellToAReagentOnce does not disturb later
			// saves, and the caller still gets the exception.
			tx.rollback();
			throw e;
		}
		finally
		{
			session.close();
		}
	}

	private static WellReagentLink link(Well well, Reagent reagent, Experimenter owner,
			ExperimenterGroup group, String perms){
		// One event serves as both creation and update event, so a fresh link starts with the two
		// equal.
		Event event = new Event();
		WellReagentLink link = new WellReagentLink(well, reagent);
		link.getDetails().setOwner(owner);
		link.getDetails().setGroup(group);
		link.getDetails().setCreationEvent(event);
		link.getDetails().setUpdateEvent(event);
		link.getDetails().setPermissions(new Permissions(perms));
		return link;
	}

	/**
	 * Returns the very object that was saved, so its id and the ids of its details have been
	 * filled in by the save.
	 */
	private static WellReagentLink savedLink(Experimenter owner, ExperimenterGroup group, String perms){
		WellReagentLink link = link(new Well(), new Reagent(), owner, group, perms);
		save(link);
		return link;
	}

	@Test
	public void savedLinkLoadsBackWithPooledId(){
		Experimenter owner = new Experimenter();
		ExperimenterGroup group = new ExperimenterGroup();
		WellReagentLink link = savedLink(owner, group, "rw----");
		WellReagentLink next = savedLink(owner, group, "rw----");
		// Two saves in a row must get consecutive ids, for example 41 and then 42.
		assertEquals(link.getId() + 1, (long) next.getId());

		Session session = factory.openSession();
		try
		{
			WellReagentLink loaded = (WellReagentLink) session.get(WellReagentLink.class, link.getId());
			// loaded is a different instance, read in a new session, so parent, child, owner,
			// group and event are compared by id.
			assertEquals(link.parent().getId(), loaded.parent().getId());
			assertEquals(link.child().getId(), loaded.child().getId());
			assertEquals(owner.getId(), loaded.getDetails().getOwner().getId());
			assertEquals(group.getId(), loaded.getDetails().getGroup().getId());
			assertEquals(link.getDetails().getCreationEvent().getId(),
				loaded.getDetails().getCreationEvent().getId());
			assertEquals("rw----", loaded.getDetails().getPermissions().getPerms());

			// Reads the generator's row straight from its table by segment name, to see which
			// value it has stored as next.
			Number pooled = (Number) session.createSQLQuery(
				"select next_val from seq_table where sequence_name = :segment")
				.setParameter("segment", "seq_wellreagentlink").uniqueResult();
			// The stored value must lie ahead of every id handed out and leave remainder 1 when
			// divided by 50; after ids 1 and 2, a value of 51 passes both checks.
			assertTrue(pooled.longValue() > next.getId());
			assertEquals(1, pooled.longValue() % 50);
		}
		finally
		{
			session.close();
		}
	}

	@Test
	public void oneOwnerLinksAWellToAReagentOnce(){
		WellReagentLink link = savedLink(new Experimenter(), new ExperimenterGroup(), "rw----");
		ExperimenterGroup group = link.getDetails().getGroup();
		try
		{
			// The same well, reagent and owner a second time must be refused with a constraint
			// violation; save rolls that transaction back and rethrows.
			save(link(link.parent(), link.child(), link.getDetails().getOwner(), group, "rw----"));
			fail("the same owner linked the same well and reagent twice");
		}
		catch (ConstraintViolationException expected) {}
		// The same well and reagent under a new owner must save, so the test expects the
		// uniqueness to include the owner as well as both ends.
		save(link(link.parent(), link.child(), new Experimenter(), group, "rw----"));
	}

	@Test
	public void creationEventIsNotUpdated(){
		WellReagentLink link = savedLink(new Experimenter(), new ExperimenterGroup(), "rw----");
		// Keeps the id the first save gave the creation event.
		Long created = link.getDetails().getCreationEvent().getId();
		Event later = new Event();
		// Both events are replaced in memory, and the link is saved again as an update of its
		// existing row.
		link.getDetails().setCreationEvent(later);
		link.getDetails().setUpdateEvent(later);
		save(link);

		Session session = factory.openSession();
		try
		{
			WellReagentLink loaded = (WellReagentLink) session.get(WellReagentLink.class, link.getId());
			// The reloaded link must keep the first creation event while showing the new update
			// event, so the update is expected to leave the stored creation event unchanged.
			assertEquals(created, loaded.getDetails().getCreationEvent().getId());
			assertEquals(later.getId(), loaded.getDetails().getUpdateEvent().getId());
		}
		finally
		{
			session.close();
		}
	}

	/** The ids among these that a query finds with the filter enabled, given its parameters by name. */
	@SuppressWarnings("unchecked")
	private static List<Long> idsWith(List<Long> ids, String filter, Object... parameters){
		// Filters are enabled per session, so each call opens its own and no filter carries over
		// to other queries.
		Session session = factory.openSession();
		try
		{
			org.hibernate.Filter enabled = session.enableFilter(filter);
			// The parameters come in name and value pairs; ("is_admin", 0, "current_group", 5)
			// sets two parameters.
			for (int i = 0; i < parameters.length; i += 2)
			{
				// A List fills a parameter used inside in (...), such as member_of_groups; any
				// other value is bound singly.
				if (parameters[i + 1] instanceof List)
				{
					enabled.setParameterList((String) parameters[i], (List<Long>) parameters[i + 1]);
				}
				else
				{
					enabled.setParameter((String) parameters[i], parameters[i + 1]);
				}
			}
			// Limiting the query to the given ids keeps rows saved by other tests, which share the
			// database and are not deleted, out of the result; ordering by id makes the list
			// comparable with the expected one.
			return session.createQuery("select id from WellReagentLink where id in (:ids) order by id")
				.setParameterList("ids", ids).list();
		}
		finally
		{
			session.close();
		}
	}

	@Test
	public void filtersRestrictQueriesToTheirValue(){
		// The two links differ in owner, group and permissions, so each filter can tell them
		// apart.
		WellReagentLink first = savedLink(new Experimenter(), new ExperimenterGroup(), "rw----");
		WellReagentLink second = savedLink(new Experimenter(), new ExperimenterGroup(), "rwr---");
		List<Long> one = Arrays.asList(first.getId());
		List<Long> two = Arrays.asList(second.getId());
		List<Long> both = Arrays.asList(first.getId(), second.getId());
		Long firstGroup = first.getDetails().getGroup().getId();
		Long secondGroup = second.getDetails().getGroup().getId();

		assertEquals(one, idsWith(both, WellReagentLink.OWNER_FILTER, "ownerId", first.getDetails().getOwner().getId()));
		assertEquals(two, idsWith(both, WellReagentLink.GROUP_FILTER, "groupId", secondGroup));
		assertEquals(two, idsWith(both, WellReagentLink.PERMS_FILTER, "permsStr", "rwr---"));
		// With is_admin 0 only the link in the first group passes; with is_admin 1 the condition
		// is true for every row, so both come back.
		assertEquals(one, idsWith(both, "OneGroupSecurityFilter", "is_admin", 0, "current_group", firstGroup));
		assertEquals(both, idsWith(both, "OneGroupSecurityFilter", "is_admin", 1, "current_group", firstGroup));
		assertEquals(two, idsWith(both, "AllGroupsSecurityFilter", "is_admin", 0, "member_of_groups",
			Arrays.asList(secondGroup)));
		// SharingSecurityFilter has no default condition among the package definitions, so it is
		// applied with the condition WellReagentLink's mapping gives it; the test expects is_share
		// 1 to hide both links and is_share 0 to show both.
		assertEquals(Arrays.asList(), idsWith(both, "SharingSecurityFilter", "is_admin", 0, "is_share", 1));
		assertEquals(both, idsWith(both, "SharingSecurityFilter", "is_admin", 0, "is_share", 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fullTextFindsLinksByDetails(){
		Experimenter owner = new Experimenter();
		ExperimenterGroup group = new ExperimenterGroup();
		WellReagentLink link = savedLink(owner, group, "rw----");
		WellReagentLink other = savedLink(new Experimenter(), new ExperimenterGroup(), "rwrw--");

		Session session = factory.openSession();
		try
		{
			// Each pair holds a field name that DetailsFieldBridge writes, the bridge name
			// "details" plus a suffix, and the value it indexes as a string.
			String[][] terms = { {"details.owner", owner.getId().toString()},
				{"details.group", group.getId().toString()}, {"details.permissions", "rw----"} };
			for (String[] term : terms)
			{
				List<WellReagentLink> hits = Search.getFullTextSession(session)
					.createFullTextQuery(new TermQuery(new Term(term[0], term[1])), WellReagentLink.class).list();
				// The search must find the link whose details match and not the other, whose
				// owner, group and permissions all differ; hits are compared by id because they
				// are loaded anew in this session.
				assertTrue(term[0], hits.stream().anyMatch(hit -> hit.getId().equals(link.getId())));
				assertFalse(term[0], hits.stream().anyMatch(hit -> hit.getId().equals(other.getId())));
			}
		}
		finally
		{
			session.close();
		}
	}
}
