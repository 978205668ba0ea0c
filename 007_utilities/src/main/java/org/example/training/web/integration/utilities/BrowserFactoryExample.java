package org.example.training.web.integration.utilities;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/*
This class shows how the framework gets its drivers: it serves one page on localhost,
opens it with the default driver and with the headless Chrome driver of BrowserFactory,
prints the title each one reads and quits each driver.
 */

public class BrowserFactoryExample {

    private static final String PAGE = "<html><head><title>BrowserFactory example</title></head>"
            + "<body><h1>BrowserFactory example</h1></body></html>";

    public static void main(String[] args) throws Exception {
        /* Any free port on localhost */
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            printTitle(BrowserFactory.getDriver(), url);
            printTitle(BrowserFactory.getDriver(BrowserFactory.Browser.HEADLESS_CHROME), url);
        } finally {
            server.stop(0);
        }
    }

    private static void printTitle(WebDriver driver, String url) {
        try {
            driver.get(url);
            // The page load strategy is NONE, so get returns at once: finding the heading
            // waits (implicitly) until the page is there.
            driver.findElement(By.tagName("h1"));
            System.out.println(driver.getTitle());
        } finally {
            driver.quit();
        }
    }
}
