package org.example.worlddao;

import java.util.List;

import javax.persistence.EntityManager;

import org.example.websecurity.UserCredentials;
import org.example.world.Language;
import org.example.world.dto.LanguageSummary;

/**
 * Language lookups and summaries. Implementations receive their EntityManager through
 * setEntityManager instead of injection. Every query takes the caller's credentials so that roles
 * can be checked on each call, but this interface does not fix which role each method needs. Name
 * searches take a search string; the interface does not say whether matching is exact or partial.
 */
public interface LanguageDAO {

    /**
     * This method allows the EntityManager field to be set.
     */
    void setEntityManager(EntityManager entityManager);

    /**
     * Retrieve a list of all languages in the database.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @return a List of all languages.
     */
    List<Language> findAllLanguages(UserCredentials credentials);

    /**
     * Retrieve a list of all language names in the database.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @return a List of all language names
     */
    List<String> findAllLanguageNames(UserCredentials credentials);

    /**
     * Find all languages matching the name supplied.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param name        - This is the search string for languages
     * @return a List of languages matching the search string
     */
    List<Language> findLanguagesByName(UserCredentials credentials, String name);

    /**
     * Find all official languages matching the name supplied.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param name        - This is the search string for languages
     * @return a List of official languages matching the search string
     */
    List<Language> findOfficialLanguagesByName(UserCredentials credentials, String name);

    /**
     * Build and return a collective summary for a particular language.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @param languageName - This is the language string for this summary
     * @return a Language Summary for this language string.
     */
    LanguageSummary findLanguageSummaryByName(UserCredentials credentials, String languageName);

    /**
     * Build and return a collective summary of all languages.
     *
     * @param credentials - User credentials with role requirements filled in.
     * @return a List<LanguageSummary> for all languages.
     */
    List<LanguageSummary> findAllLanguageSummaries(UserCredentials credentials);
}
