/*
 * Declares reading, adding, merging and deleting city records, each call taking the caller's
 * credentials; the tests set an entity manager before any other call.
 */
package org.example.worlddao;

import java.util.List;

import javax.persistence.EntityManager;

import org.example.websecurity.UserCredentials;
import org.example.world.City;
import org.example.world.Country;
import org.example.worlddao.utility.NonDeleteableRecordException;

/**
 * An interface class for interacting with a city database table.
 */
public interface CityDAO {
    public void setEntityManager(EntityManager entityManager);

    /**
     * The tests expect IllegalArgumentException when credentials are null or lack the worker role.
     */
    public List<City> findAllCities(UserCredentials accessingUser);

    public City findCityById(UserCredentials accessingUser, int id);

    public List<City> findCityByName(UserCredentials accessingUser, String name);

    public List<City> findCitiesByCountry(UserCredentials accessingUser, String countryCode);

    /**
     * The tests match cities by the country's code and expect an empty list when none match.
     */
    public List<City> findCitiesByCountry(UserCredentials accessingUser, Country country);

    public void addCity(UserCredentials accessingUser, City city);

    public void mergeCity(UserCredentials accessingUser, City city);

    public boolean isDeleteable(UserCredentials accessingUser, City city);

    /**
     * The tests expect NonDeleteableRecordException for a city that cannot be deleted.
     */
    public void deleteCity(UserCredentials accessingUser, City city) throws NonDeleteableRecordException;
}
