/*
 * Drives a running SSOServlet over HTTP with the JDK client: a GET must return a page with the
 * pick lists, and a form POST looks up one employee. A match answers JSON with the employee fields
 * and a token whose signature is checked against KEY before its claims are compared with the
 * posted values. A POST matching no employee answers plain text.
 */
package org.example.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.crypto.SecretKey;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

/**
 * SSOServlet as deployed on Payara Micro 6 (the pom starts it with the employee database).
 */
public class SSOServletIT {

	/**
	 * The system property sso.url overrides this default address.
	 */
	private static final String URL = System.getProperty("sso.url", "http://localhost:8081/SSO/SSOServlet");

	// The key SSOServlet signs its tokens with
	private static final SecretKey KEY = Keys
			.hmacShaKeyFor(Decoders.BASE64.decode("PlaceholderSecretKeyReplaceWithRealBase64Key0000"));

	/**
	 * JUnit 5 makes a new test instance per test by default, so each test gets its own client.
	 */
	private final HttpClient client = HttpClient.newHttpClient();

	private HttpResponse<String> post(String department, String location, String title) throws Exception {
		// The values go in without URL encoding, so they must not hold '&', '=' or spaces.
		String form = "department=" + department + "&location=" + location + "&title=" + title;
		HttpRequest request = HttpRequest.newBuilder(URI.create(URL))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void getShowsThePickLists() throws Exception {
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(URL)).build(),
				HttpResponse.BodyHandlers.ofString());

		assertEquals(200, response.statusCode());
		String page = response.body();
		for (String department : new String[] { "Engineering", "Finance", "Sales" }) {
			// The department names the failing case in the message.
			assertTrue(page.contains("<option>" + department + "</option>"), department);
		}
		assertTrue(page.contains("<option>Germany</option>"));
		assertTrue(page.contains("<option>Analyst</option>"));
	}

	@Test
	public void postForAnEmployeeAnswersASignedToken() throws Exception {
		// Engineering, UK and Engineer together match employee 1 in the database.
		HttpResponse<String> response = post("Engineering", "UK", "Engineer");

		assertEquals(200, response.statusCode());
		JSONObject user = new JSONObject(response.body());
		assertEquals(1, user.getInt("id"));
		assertEquals("Ada", user.getString("first_Name"));

		// parseSignedClaims throws when the signature does not verify with KEY, which fails the
		// test before any claim is read.
		Claims claims = Jwts.parser().verifyWith(KEY).build().parseSignedClaims(user.getString("token")).getPayload();
		assertEquals("Ada Lovelace", claims.getSubject());
		assertEquals("Auth Service", claims.getIssuer());
		assertEquals(1, claims.get("id", Integer.class));
		assertEquals("Lovelace", claims.get("last_name", String.class));
		assertEquals("Engineering", claims.get("department", String.class));
		assertEquals("UK", claims.get("location", String.class));
		assertEquals("Engineer", claims.get("title", String.class));
	}

	@Test
	public void postForNoEmployeeAnswersNoneFound() throws Exception {
		// Sales with UK and Engineer matches no employee, so the body is this text and not JSON.
		assertEquals("No Employees found", post("Sales", "UK", "Engineer").body());
	}
}
