/*
 * Integration tests for the language endpoints, sent over HTTP to a server that must already be
 * running at the base URL with the world data loaded. Each test sends a GET with an Accept header
 * of application/json and waits for the whole body as a string. It then checks the status and, for
 * list endpoints, the size of the parsed JSON array. The invalid-name cases fix how a miss is
 * reported: list lookups answer 200 with "[]", while the single-summary lookup answers 204 with an
 * empty body.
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
import javax.json.JsonArray;
import javax.json.JsonReader;

import org.junit.jupiter.api.Test;

public class LanguageEndpointTest {

    /**
     * Shared prefix for every request; each test appends the endpoint name and, where needed, a
     * path parameter.
     */
    String baseURL ="http://localhost:8080/WorldREST/api/language/";
    String jsonMimeType = "application/json";
    String textMimeType = "text/plain";

    @Test
    public void findAllLanguages() throws Exception {

        String endpoint = baseURL+"findAll";

        // setHeader replaces any Accept value already on the builder, and application/json matches
        // what every language endpoint produces.
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        // readArray throws if the body is not a JSON array, so a 204 with an empty body would fail
        // the test here rather than in assertAll.
        JsonReader reader = Json.createReader(new StringReader(response.body())); 
        JsonArray languageArray = reader.readArray(); 
        reader.close(); 

        int statusCode = response.statusCode();
        // At least two languages are expected in the full list; the bound is a floor, not an exact
        // count, so a larger data set also passes.
        assertAll("findAllLanguages",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(languageArray.size() >= 2));
    }

    @Test
    public void findAllNames() throws Exception {

        String endpoint = baseURL+"findAllNames";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        JsonReader reader = Json.createReader(new StringReader(response.body())); 
        JsonArray languageArray = reader.readArray(); 
        reader.close(); 

        int statusCode = response.statusCode();
        // findAllNames returns plain strings, and the bound of at least 19 relies on the size of
        // the loaded data.
        assertAll("findAllNames",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(languageArray.size() >= 19));
    }

    @Test
    public void findAllLanguageSummary() throws Exception {

        String endpoint = baseURL+"findAllLanguageSummary";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        JsonReader reader = Json.createReader(new StringReader(response.body())); 
        JsonArray languageArray = reader.readArray(); 
        reader.close(); 

        int statusCode = response.statusCode();
        // Summaries come back as a JSON array of summary objects and are checked with the same
        // floor of two as the full list.
        assertAll("findAllLanguageSummary",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(languageArray.size() >= 2));
    }

    @Test
    public void findLanguagesByName() throws Exception {
        // A language name expected in the loaded data; the test needs at least one match for it.
        String name = "Adja";

        String endpoint = baseURL+"findLanguagesByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        // The status is captured before parsing, but a parse failure below still ends the test
        // before the status is checked.
        int statusCode = response.statusCode();

        JsonReader reader = Json.createReader(new StringReader(response.body()));
        JsonArray languageArray = reader.readArray(); 
        reader.close(); 

        assertAll("findLanguagesByName",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(languageArray.size() >= 1)
        );
    }

    @Test
    public void findLanguagesByInvalidName() throws Exception {
        String name = "AAA";

        String endpoint = baseURL+"findLanguagesByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        int statusCode = response.statusCode();

        // A miss on a list lookup still counts as success: LanguageEndpoint sends 204 only for a
        // null result, and an empty list serializes to "[]".
        int expected = 200;

        // The body is compared as a raw string, so it must be exactly "[]", with no whitespace
        // inside the brackets.
        assertAll("findLanguagesByInvalidName",
                () -> assertEquals(statusCode, expected),
                () -> assertEquals(response.body(), "[]")
        );
    }

    @Test
    public void findLanguageSummaryByName() throws Exception {
        // Uses the same name as the list lookup and expects a summary to exist for it.
        String name = "Adja";

        String endpoint = baseURL+"findLanguageSummaryByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        int statusCode = response.statusCode();



        // The body is not parsed here; only the status and a non-null body are checked, so any 200
        // response passes.
        assertAll("findLanguageSummaryByName",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body())
        );
    }

    @Test
    public void findLanguageSummaryByInvalidName() throws Exception {
        String name = "AAA";

        String endpoint = baseURL+"findLanguageSummaryByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        int statusCode = response.statusCode();


        // LanguageEndpoint sends 204 when the summary lookup returns null, and the body is then
        // the empty string.
        assertAll("findLanguageSummaryByName",
                () -> assertEquals(statusCode, 204),
                () -> assertEquals(response.body(), "")
        );
    }

    @Test
    public void findOfficialLanguagesByName() throws Exception {
        String name = "Adja";

        String endpoint = baseURL+"findOfficialLanguagesByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        int statusCode = response.statusCode();

        // Parsed only for the size check below; a name with no official languages still has to
        // produce a valid JSON array.
        JsonReader reader = Json.createReader(new StringReader(response.body())); 
        JsonArray languageArray = reader.readArray(); 
        reader.close(); 

        // The size bound of zero holds for any array, so this assertion passes whenever the body
        // parses as a JSON array, even an empty one.
        assertAll("findOfficialLanguagesByName",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(languageArray.size() >= 0)
        );
    }

    @Test
    public void findOfficialLanguagesByInvalidName() throws Exception {
        // The same unknown name as the other invalid tests, here checked against the
        // official-language lookup.
        String name = "AAA";

        String endpoint = baseURL+"findOfficialLanguagesByName/"+name;

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type",jsonMimeType)
                .setHeader("Accept",jsonMimeType)
                .GET()
                .build();

        HttpClient client = HttpClient.newHttpClient();

        HttpResponse<String>response = client
                .send(request, HttpResponse.BodyHandlers.ofString());

        int statusCode = response.statusCode();


        // An unknown name is expected to give an empty array, like the other list lookups, rather
        // than 204.
        assertAll("findOfficialLanguagesByName",
                () -> assertEquals(statusCode, 200),
                () -> assertNotNull(response.body()),
                () -> assertEquals(response.body(), "[]")
        );
    }




}
