/*
 * Runs as a standalone program that saves an owner, a group, an event, two wells and a reagent,
 * then builds three links, the last of them without a reagent. Each link gets the same details and
 * is saved only if its validation passes, with the outcome printed. A second session enables the
 * owner filter and prints the owner's links, then asks the full-text index for the owner's id
 * under details.owner.
 */
package ome.model.screen;

import java.util.List;

import ome.model.internal.Permissions;
import ome.model.meta.Event;
import ome.model.meta.Experimenter;
import ome.model.meta.ExperimenterGroup;
import ome.util.Validation;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.search.Search;

/**
 * The library's example: links two wells to a reagent, saves the valid links in PostgreSQL, then
 * finds them again through the owner filter and the full-text index.
 */
public class WellReagentLinkExample {

	public static void main(String[] args){
		// The finally block closes the factory even if a step throws.
		SessionFactory factory = new Configuration().configure().buildSessionFactory();
		try
		{
			Experimenter owner = new Experimenter();
			ExperimenterGroup group = new ExperimenterGroup();
			Event event = new Event();
			Well first = new Well();
			Well second = new Well();
			Reagent reagent = new Reagent();

			Session session = factory.openSession();
			Transaction tx = session.beginTransaction();
			// The referenced objects are saved first, so each already has a generated id when the
			// links point at it.
			for (Object object : new Object[]{ owner, group, event, first, second, reagent })
			{
				session.save(object);
			}
			WellReagentLink[] links = { new WellReagentLink(first, reagent),
				new WellReagentLink(second, reagent), new WellReagentLink(second, null) };
			for (WellReagentLink link : links)
			{
				link.getDetails().setOwner(owner);
				link.getDetails().setGroup(group);
				link.getDetails().setCreationEvent(event);
				link.getDetails().setUpdateEvent(event);
				link.getDetails().setPermissions(new Permissions("rw----"));
				Validation validation = link.validate();
				// A Validation prints as "valid", or as "invalid: " followed by its list of
				// errors.
				System.out.println(link + " is " + validation + (validation.isValid() ? ": saved" : ": not saved"));
				if (validation.isValid())
				{
					session.save(link);
				}
			}
			// Committing writes the saved links, which is when the full-text index queried below
			// receives them.
			tx.commit();
			session.close();

			session = factory.openSession();
			// The owner filter, given this owner's id, makes the query below, which names no owner
			// itself, return only this owner's links, here the two valid ones.
			session.enableFilter(WellReagentLink.OWNER_FILTER).setParameter("ownerId", owner.getId());
			for (Object found : session.createQuery("from WellReagentLink order by id").list())
			{
				WellReagentLink link = (WellReagentLink) found;
				System.out.println("Owner " + owner.getId() + " has link " + link.getId() + ": well "
					+ link.parent().getId() + " to reagent " + link.child().getId());
			}
			// details.owner is the field DetailsFieldBridge writes for the owner's id, matched
			// here as one exact term.
			List<?> hits = Search.getFullTextSession(session).createFullTextQuery(
				new TermQuery(new Term("details.owner", owner.getId().toString())), WellReagentLink.class).list();
			System.out.println("Full-text details.owner:" + owner.getId() + " finds " + hits);
			session.close();
		}
		finally
		{
			factory.close();
		}
	}
}
