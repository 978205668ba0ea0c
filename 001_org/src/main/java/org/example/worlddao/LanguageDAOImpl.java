/*
 * Answers language look-ups for callers who hold the "worker" role, reading through a JPA
 * EntityManager that the caller must supply with setEntityManager before any query. Each query
 * method first rejects null or role-less credentials, then, where it takes one, a null name, and
 * only then builds a query. Entity and name look-ups run named queries and return their lists as
 * they come. The two summary methods run native SQL that groups COUNTRY_LANGUAGE rows by
 * LANGUAGE_NAME, and buildLanguageSummary turns each four-column result row into a
 * LanguageSummary.
 */
package org.example.worlddao;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.example.websecurity.UserCredentials;
import org.example.world.Language;
import org.example.world.dto.LanguageSummary;

@Named("LanguageService")
@Model
public class LanguageDAOImpl implements LanguageDAO {

	private static final Logger LOG = LogManager.getLogger();
	/**
	 * This field is assigned only by setEntityManager and is read by every query method, so an
	 * instance used before that call has no EntityManager to run queries on.
	 */
	private EntityManager em;
	/**
	 * COUNT(*) counts all rows for a name, and the two SUM(CASE) columns count the 'T' and 'F'
	 * flags. For example, rows flagged T, F and F give 3, 1 and 2. The column order (name, total,
	 * official, non-official) must stay in step with the indexes read in buildLanguageSummary.
	 */
	private static String nativeSQLFindAllLanguageSummaries =
			"SELECT LANGUAGE_NAME, COUNT(*) AS TOTAL_COUNT, " 
					+ "SUM(CASE WHEN IS_OFFICIAL = 'T' THEN 1 ELSE 0 END) AS OFFICIAL_COUNT, "
					+ "SUM(CASE WHEN IS_OFFICIAL = 'F' THEN 1 ELSE 0 END) AS NONOFFICIAL_COUNT "
				+ "FROM COUNTRY_LANGUAGE "
				+ "GROUP BY LANGUAGE_NAME";
	
	/**
	 * This is the same aggregate restricted to one name through the positional ?. Because of GROUP
	 * BY, a name yields either one row or none, which is what getSingleResult expects.
	 */
	private static String nativeSQLFindLanguageSummaryByName =
			"SELECT LANGUAGE_NAME, COUNT(*) AS TOTAL_COUNT, " 
					+ "SUM(CASE WHEN IS_OFFICIAL = 'T' THEN 1 ELSE 0 END) AS OFFICIAL_COUNT, "
					+ "SUM(CASE WHEN IS_OFFICIAL = 'F' THEN 1 ELSE 0 END) AS NONOFFICIAL_COUNT "
				+ "FROM COUNTRY_LANGUAGE "
				+ "WHERE LANGUAGE_NAME = ? "
				+ "GROUP BY LANGUAGE_NAME";
	
	@Override
	public void setEntityManager(EntityManager entityManager) {
		this.em = entityManager;
	}

	@Override
	public List<Language> findAllLanguages(UserCredentials credentials) {
		
		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			// A null credential and one without the role take the same path: an error log line,
			// then an IllegalArgumentException before any query is built.
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		// The query text comes from the named query "Language.findAll" registered for Language,
		// and the list is returned without filtering.
		TypedQuery<Language> q = em.createNamedQuery("Language.findAll", Language.class);		
		List<Language> results = q.getResultList();
		return results;
	}

	@Override
	public List<String> findAllLanguageNames(UserCredentials credentials) {
		
		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		TypedQuery<String> q = em.createNamedQuery("Language.findNames", String.class);
		List<String> results = q.getResultList();
		return results;

	}

	@Override
	public List<Language> findLanguagesByName(UserCredentials credentials, String name) {

		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		// The name is checked only after the role check, so an unauthorized caller who also passes
		// a null name gets the permission message rather than "Name required".
		if (name == null) {
			LOG.error("Name required");
			throw new IllegalArgumentException("Name required");			
		}
		
		try {
			TypedQuery<Language> q = em.createNamedQuery("Language.findByName", Language.class);
			// The parameter name "name" must match the named parameter declared in the
			// "Language.findByName" query.
			q.setParameter("name", name);
			List<Language> results = q.getResultList();
			return results;
		} catch(NoResultException e) {
			return null;
		}
	}

	@Override
	public List<Language> findOfficialLanguagesByName(UserCredentials credentials, String name) {
		
		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		if (name == null) {
			LOG.error("Name required");
			throw new IllegalArgumentException("Name required");			
		}
		
		try {
			TypedQuery<Language> q = em.createNamedQuery("Language.findByNameOfficial", Language.class);
			q.setParameter("name", name);
			List<Language> results = q.getResultList();
			return results;
		} catch(NoResultException e) {
			return null;
		}
	}

	@Override
	public LanguageSummary findLanguageSummaryByName(UserCredentials credentials, String name) 
	{
		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		if (name == null) {
			LOG.error("Name required");
			throw new IllegalArgumentException("Name required");			
		}
		
		Query query = em.createNativeQuery(nativeSQLFindLanguageSummaryByName);
		// Native queries bind by position, and the single ? in the SQL is position 1.
		query.setParameter(1,  name);
		Object[] record;
		try {
			// When no row has this name, GROUP BY produces no group and getSingleResult throws
			// NoResultException, which this method turns into a null return.
			record = (Object[]) query.getSingleResult();			
			return buildLanguageSummary(record);
		} catch(NoResultException e) {
			return null;
		}
	}
	
	@Override
	public List<LanguageSummary> findAllLanguageSummaries(UserCredentials credentials) {
		// Check for authorized user / role
		if (credentials == null || ! credentials.hasRole("worker")) {
			LOG.error("Unauthorized access");
			throw new IllegalArgumentException("Permission refused for this operation");
		}
		
		try {
			Query query = em.createNativeQuery(nativeSQLFindAllLanguageSummaries);
			// The SELECT lists four columns, so the provider returns each row as an Object[], and
			// each row becomes one summary in the same order.
			List<Object[]> records = query.getResultList();
			List<LanguageSummary> results = new ArrayList<LanguageSummary>();
			for(Object[] row : records) {
				results.add(buildLanguageSummary(row));
			}
			return results;
		
		} catch(NoResultException e) {
			return null;
		}
	}
	
	/**
	 * The columns are read by position 0 to 3 through rowCounter, so they follow the SELECT order
	 * exactly. The casts require the driver to return the name as a String and each count as an
	 * Integer.
	 */
	private LanguageSummary buildLanguageSummary(Object[] row) {
		int rowCounter = 0;
		LanguageSummary current = new LanguageSummary();
		String name = (String) row[rowCounter];
		current.setName(name);
		rowCounter++;
		Integer totalCount = (Integer) row[rowCounter];
		current.setTotalCount(totalCount);
		rowCounter++;
		Integer officialCount = (Integer) row[rowCounter];
		current.setOfficialCount(officialCount);
		rowCounter++;
		Integer nonOfficialCount = (Integer) row[rowCounter];
		current.setNonOfficialCount(nonOfficialCount);			
		return current;
	}
}
