/*
 * Integration tests that send real HTTP requests with java.net.http to a running organization REST
 * service and check status codes, headers and bodies. Each test builds its own request and client.
 * Responses are parsed with JSON-B into Organization or with JSON-P into JsonObject and JsonArray.
 * The tests share server-side data: createOrganization and deleteOrganization both use code "JC"
 * and call each other so that either can run first, and updateOrganization reads an existing "UN"
 * entry. The service must be deployed at baseURL before any test runs.
 */
package org.example.rest;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.example.world.Organization;
import org.junit.jupiter.api.Test;

public class OrganizationEndpointTest {
    // Variables to hold information about the service deployment.
    String baseURL = "http://localhost:8080/WorldREST/api/organization/";
    String jsonMimeType = "application/json";
    String textMimeType = "text/plain";

    // The response is received first and then Java is used to parse
    // the pieces of the information output in the response.
    @Test
    public void findOrganizationByCode() throws Exception {
        // Build the HTTP Request
        String code = "EU";
        // The code becomes the last path segment, so "EU" requests findOrganizationByCode/EU under
        // baseURL.
        String endpoint = baseURL + "findOrganizationByCode/" + code;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Make a request and capture the response.
        HttpClient client = HttpClient.newHttpClient();
        // send blocks until the whole body has been read into a String. If the service is not
        // reachable it throws, and the test fails before any assertion runs.
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());

        // Extract header
        Map<String, List<String>> headers = response.headers().map();

        // Set up the expected.
        String expectedName = "European Union";
        int expectedYear = 1993;

        // Use JSON-B to parse the response.
        Jsonb jsonb = JsonbBuilder.create();
        // JSON-B fills Organization from the body's properties. A body that is not a JSON object
        // makes this throw before the assertions.
        Organization organization = jsonb.fromJson(response.body(),Organization.class);

        // Retrieve the organization fields and the content type.
        String actualName = organization.getName();
        String actualCode = organization.getCode();
        int actualYear = organization.getYearFounded();
        // Only the first Content-Type value is compared, and it must equal exactly
        // "application/json", so a value that carries a charset parameter would fail.
        String actualMimeType = headers.get("content-type").get(0);

        // Make JUnit assertions against the status, fields and content type.
        assertAll(
                "findOrganizationByCode",
                () -> assertEquals(response.statusCode(),200),
                () -> assertEquals(actualCode,code),
                () -> assertEquals(actualName,expectedName),
                () -> assertEquals(actualYear,expectedYear),
                () -> assertEquals(actualMimeType,jsonMimeType)
        );
    }

    @Test
    public void findOrganizationByInvalidCode() throws Exception{
        // "AA" is the code these tests treat as absent from the service, and the update and delete
        // tests below rely on the same assumption.
        String code = "AA";
        String endpoint = baseURL + "findOrganizationByCode/" + code;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Make a request and capture the response.
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());

        // An unknown code must give a non-200 status and an empty body. No JSON is parsed here, so
        // an empty body cannot cause a parse error.
        assertAll(
                "findOrganizationByInvalidCode",
                () -> assertNotEquals(response.statusCode(),200),
                () -> assertEquals(response.body(),"")
        );
    }

    @Test
    public void findAllOrganizations() throws Exception {
        // Build the HTTP Request
        String endpoint = baseURL + "findAll";
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(endpoint))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Make a request and capture the response.
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());

        // Use JSON-P to parse the array of organizations.
        JsonReader reader = Json.createReader(new StringReader(response.body()));
        // readArray throws if the body is not a JSON array. The reader is closed before the
        // assertions because only the parsed array is needed after this point.
        JsonArray organizationArray = reader.readArray();
        reader.close();
        int statusCode = response.statusCode();
        // Make JUnit assertions against the status and the number of organizations.
        assertAll(
                "findAllOrganizations",
                () -> assertEquals(statusCode,200),
                () -> assertNotNull(response.body()),
                () -> assertTrue(organizationArray.size() >= 2)
        );
    }

    /**
     * createOrganization and deleteOrganization call each other but cannot loop. If "JC" exists
     * (200), create calls delete, which sees 200, skips creating, and deletes. If "JC" is absent
     * (204), delete calls create, which sees 204, skips deleting, and creates.
     */
    @Test
    public void createOrganization() throws Exception {
        // check to see if the organization is in the world database. if so, delete it.
        String code = "JC";
        String find = baseURL + "findOrganizationByCode/" + code;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(find))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Make a request and capture the response.
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());
        // Removes an existing "JC" first so the create below does not clash with it. Calling the
        // test method directly also runs its own assertEquals on the delete.
        if(response.statusCode() == 200) {
            deleteOrganization();
        }
        // Using JSON-P to build the request in JSON manually
        JsonObject organization = Json.createObjectBuilder()
                .add("code","JC")
                .add("name","JC League")
                .add("yearFounded",2023)
                .build();

        String create = baseURL + "create";
        // The request variable is reused for the POST. setHeader replaces any earlier value for
        // that header instead of adding a second one.
        request = HttpRequest.newBuilder()
                .uri(URI.create(create))
                .POST(HttpRequest.BodyPublishers.ofString(organization.toString()))
                .setHeader("Content-Type", jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .build();

        client = HttpClient.newHttpClient();
        response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        // Only the status is checked. The created entry is not read back here.
        assertEquals(expected, actual);
    }

    /**
     * "UN" is the code that updateOrganization reads as an existing entry, and this test expects
     * the service to refuse to create it.
     */
    @Test
    public void createInvalidOrganization() throws Exception {
        // Using JSON-P to build the request in JSON manually
        JsonObject organization = Json.createObjectBuilder()
                .add("code","UN")
                .add("name","JC League")
                .add("yearFounded",2023)
                .build();

        String create = baseURL + "create";
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(create))
                .POST(HttpRequest.BodyPublishers.ofString(organization.toString()))
                .setHeader("Content-Type", jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .build();

        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        // The test passes on any status other than 200, including a server error.
        assertNotEquals(expected, actual);
    }

    @Test
    public void updateOrganization() throws Exception {
        String code = "UN";
        String update = baseURL + "update";

        // Obtain an existing entry to update, so the test can be repeated.
        // The name is then changed before making the update request.
        String find = baseURL + "findOrganizationByCode/" + code;

        // The test fetches the current "UN" entry first, so it does not depend on that entry's
        // year.
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(find))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Send the HTTP request and get the response
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());

        String organization = response.body();
        // readObject throws if the body is not a JSON object, for example when "UN" is missing and
        // the body is empty.
        JsonObject obj = Json.createReader(new StringReader(organization)).readObject();

        // In this test, the organization name is modified.
        JsonObject obj1 = Json.createObjectBuilder()
                .add("code",obj.get("code"))
                .add("name","JC Nation")
                .add("yearFounded",obj.get("yearFounded"))
                .build();

        // The update URL has no code segment, so the entry to change is identified only by the
        // "code" in the PUT body.
        request = HttpRequest.newBuilder()
                .uri(URI.create(update))
                .PUT(HttpRequest.BodyPublishers.ofString(obj1.toString()))
                .setHeader("Content-Type", jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .build();

        client = HttpClient.newHttpClient();
        response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        assertEquals(expected, actual);
    }

    @Test
    public void updateInvalidOrganization() throws Exception {
        // In this test, the organization name is modified.
        JsonObject obj1 = Json.createObjectBuilder()
                .add("code","AA")
                .add("name","JC Nation")
                .add("yearFounded",1956)
                .build();

        String update = baseURL + "update";
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(update))
                .PUT(HttpRequest.BodyPublishers.ofString(obj1.toString()))
                .setHeader("Content-Type", jsonMimeType)
                .setHeader("Accept", jsonMimeType)
                .build();

        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        // Any status other than 200 counts as a pass.
        assertNotEquals(expected, actual);
    }

    @Test
    public void deleteOrganization() throws Exception {
        // If the organization doesn't exist yet, create it first, then delete it.
        String code = "JC";
        String find = baseURL + "findOrganizationByCode/" + code;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(find))
                .header("Content-Type", jsonMimeType)
                .GET()
                .build();

        // Make a request and capture the response.
        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response =
                client.send(request, HttpResponse.BodyHandlers.ofString());

        // Here, status 204 is taken to mean that "JC" is missing, and the entry is created so
        // there is something to delete.
        if(response.statusCode() == 204){
            createOrganization();
        }
        // The code to delete goes in the path, and no request body is sent.
        String delete = baseURL + "delete/" + code;
        request = HttpRequest.newBuilder()
                .uri(URI.create(delete))
                .header("Content-type", jsonMimeType)
                .DELETE()
                .build();

        client = HttpClient.newHttpClient();
        response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        assertEquals(expected, actual);
    }

    @Test
    public void deleteInvalidOrganization() throws Exception {
        // The delete uses the same absent code "AA" as the other invalid-input tests.
        String code = "AA";
        String delete = baseURL + "delete/" + code;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(delete))
                .header("Content-type", jsonMimeType)
                .DELETE()
                .build();

        HttpClient client = HttpClient.newHttpClient();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

        int expected = 200;
        int actual = response.statusCode();

        // Passes whenever the service does not answer 200 to deleting an unknown code.
        assertNotEquals(expected, actual);
    }
}
