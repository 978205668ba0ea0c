/*
 * Declares the data-access contract for Country records: lookups by code, name, continent,
 * organization or language, plus add-or-merge and delete, with every one of these calls taking the
 * caller's UserCredentials first.
 */
package org.example.worlddao;

import java.util.List;

import javax.persistence.EntityManager;

import org.example.websecurity.UserCredentials;
import org.example.world.Continent;
import org.example.world.Country;
import org.example.world.Language;
import org.example.world.Organization;

public interface CountryDAO {
	
	/**
	 * The JPA EntityManager is injected through this setter, and the tests call it right after
	 * construction, before any query.
	 */
	public void setEntityManager(EntityManager entityManager);
	
	public List<Country> findAllCountries(UserCredentials credentials);
	
	public Country findCountryByCode(UserCredentials credentials, String code);
	
	public Country findCountryByName(UserCredentials credentials, String name);
	
	public List<Country> findCountryByContinent(UserCredentials credentials, Continent continent);
	
	public List<Country> findCountryByOrganization(UserCredentials credentials, Organization organization);
	
	public List<Country> findCountryByLanguage(UserCredentials credentials, Language language);
	
	public void addMergeCountry(UserCredentials credentials, Country country);
	
	public void deleteCountry(UserCredentials credentials, Country country);
	
}
