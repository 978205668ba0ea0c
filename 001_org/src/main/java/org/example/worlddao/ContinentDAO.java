/*
 * Declares role-checked access to Continent rows: list all, look up by enum code or by name, and
 * merge changes, each call taking the caller's credentials once setEntityManager has supplied the
 * entity manager.
 */
package org.example.worlddao;

import java.util.List;

import javax.persistence.EntityManager;

import org.example.websecurity.UserCredentials;
import org.example.world.Continent;

public interface ContinentDAO {

    void setEntityManager(EntityManager entityManager);

    List<Continent> findAllContinents(UserCredentials credentials);

    Continent findContinentByCode(UserCredentials credentials, Continent.CODE code);

    Continent findContinentByName(UserCredentials credentials, String name);

    void mergeContinent(UserCredentials credentials, Continent continent);

}
