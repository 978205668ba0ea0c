/*
 * Integration tests that call the country endpoints of a running server over HTTP and check the
 * status codes and returned data. Each test builds a GET request, sends it synchronously with
 * Java's HttpClient and reads the body as a string. It then parses the body with JSON-P or binds
 * it to Country with JSON-B. Expected values such as the Aruba record assume a specific world data
 * set is loaded, and the tests fail if no server is listening at the base URL.
 */
package org.example.rest;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.json.Json;
import javax.json.JsonReader;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.example.world.Country;
import org.junit.jupiter.api.Test;

public class CountryEndpointTest  {

    /**
     * Host, port and context root are fixed here; every test appends its endpoint path to this
     * prefix.
     */
    String baseURL = "http://localhost:8080/WorldREST/api/country/"; 
    String jsonMimeType = "application/json"; 
    String textMimeType = "text/plain";

    @Test
    public void findAllCountriesTest() throws Exception {
        String endpoint = baseURL+"findAll";

        // Only Content-Type is set, with no Accept header, so the server chooses the response type
        // from what the endpoint produces.
        HttpRequest request = HttpRequest.newBuilder().
                uri(URI.create(endpoint)).
                header("Content-Type",jsonMimeType).
                GET().
                build();

        // A new client per test means no connection state is shared between tests.
        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String> response = client.
                send(request,HttpResponse.BodyHandlers.ofString());

        // readArray requires the body to be a JSON array; an empty body or an object body throws
        // before any assertion runs.
        JsonReader reader = Json.createReader(new StringReader(response.body())); 
        javax.json.JsonArray countryArray = reader.readArray(); 
        reader.close(); 

        int statusCode = response.statusCode();
        // assertAll runs every check and reports all failures together. The bound of more than 15
        // countries depends on the loaded data set.
        assertAll("findAllCountrys",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(countryArray.size() > 15));

    }

    @Test
    public void findCountryByName() throws Exception {
        String name = "Aruba";
        String endpoint = baseURL + "findCountryByName/" + name;

        HttpRequest request = HttpRequest.newBuilder().
                uri(URI.create(endpoint)).
                header("Content-Type", jsonMimeType).
                GET().
                build();
        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String> response = client.
                send(request, HttpResponse.BodyHandlers.ofString());


        // JSON-B maps the JSON object onto Country through its properties, so a 204 with an empty
        // body would fail here rather than in the assertions.
        Jsonb jsonb = JsonbBuilder.create(); 
        Country country = jsonb.fromJson(response.body(), Country.class); 

        String actualName = country.getName();
        String actualCode = country.getCode();
        Double actualSurfaceArea = country.getSurfaceArea();


        // Compares against Aruba's code "ABW" and its surface area of 193.0 as held in the loaded
        // data.
        assertAll("findCountryByName",
                () -> assertEquals(response.statusCode(), 200),
                () -> assertEquals(actualCode, "ABW"),
                () -> assertEquals(actualName, name),
                () -> assertEquals(actualSurfaceArea, 193.0));

    }

    @Test
    public void findCountryByInvalidName() throws Exception {
        // A name that matches no country, used to check the not-found response.
        String name = "AAA";
        String endpoint = baseURL + "findCountryByName/" + name;

        HttpRequest request = HttpRequest.newBuilder().
                uri(URI.create(endpoint)).
                header("Content-Type", jsonMimeType).
                GET().
                build();
        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String> response = client.
                send(request, HttpResponse.BodyHandlers.ofString());

        // The body is compared with "" rather than parsed, since a 204 response carries no
        // content.
        assertAll("findCountryByInvalidName",
                () -> assertEquals(response.statusCode(), 204),
                () -> assertEquals(response.body(), ""));

    }

    @Test
    public void findCountryByCode() throws Exception {
        // Looks up by code the same record that the name test finds, so both tests expect the same
        // three values.
        String code = "ABW";
        String endpoint = baseURL + "findCountryByCode/" + code;

        HttpRequest request = HttpRequest.newBuilder().
                uri(URI.create(endpoint)).
                header("Content-Type", jsonMimeType).
                GET().
                build();
        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String> response = client.
                send(request, HttpResponse.BodyHandlers.ofString());


        Jsonb jsonb = JsonbBuilder.create(); 
        Country country = jsonb.fromJson(response.body(), Country.class); 

        String actualCode = country.getCode();
        String actualName = country.getName();
        Double actualSurfaceArea = country.getSurfaceArea();


        assertAll("findCountryByCode",
                () -> assertEquals(response.statusCode(), 200),
                () -> assertEquals(actualCode, code),
                () -> assertEquals(actualName, "Aruba"),
                () -> assertEquals(actualSurfaceArea, 193.0));

    }

    @Test
    public void findCountryByInvalidCode() throws Exception {
        // This invalid code mirrors the invalid-name case: the test expects 204 with an empty
        // body, not 404.
        String code = "AAA";
        String endpoint = baseURL + "findCountryByCode/" + code;

        HttpRequest request = HttpRequest.newBuilder().
                uri(URI.create(endpoint)).
                header("Content-Type", jsonMimeType).
                GET().
                build();
        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String> response = client.
                send(request, HttpResponse.BodyHandlers.ofString());

        assertAll("findCountryByInvalidCode",
                () -> assertEquals(response.statusCode(), 204),
                () -> assertEquals(response.body(), ""));

    }






}
