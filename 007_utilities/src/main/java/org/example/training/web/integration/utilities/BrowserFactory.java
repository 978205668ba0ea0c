package org.example.training.web.integration.utilities;

import io.github.bonigarcia.wdm.WebDriverManager;

import java.time.Duration;

import org.openqa.selenium.PageLoadStrategy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerOptions;

/*
This class handles the creation of the WebDriver object for the framework
it takes a parameter of enum Browser, and then preconfigures the driver to run on
the appropriate machine or in headless mode.
The config methods called on the options object for the headless browsers allow
for the test to run in the background.
 */

public class BrowserFactory {

    /**
     * Only the most recently created driver is kept. Each getDriver call overwrites it, and
     * manageDriver configures whatever it refers to at that moment.
     */
    private static WebDriver driver;

    public enum Browser {
        CHROME,
        EDGE,
        FIREFOX,
        IE,
        HEADLESS_CHROME,
        HEADLESS_EDGE,
        HEADLESS_FIREFOX,
        DEFAULT
    }

    /* Headless Chrome with insecure certificates accepted */
    public static WebDriver getDriver() {
        // Setup must run before the driver is constructed, because it provides the matching
        // chromedriver binary the constructor looks up.
        WebDriverManager.chromedriver().setup();
        ChromeOptions options = new ChromeOptions();
        options.setAcceptInsecureCerts(true);
        options.addArguments("headless");
        options.addArguments("--remote-allow-origins=*");
        options.addArguments("--ignore-certificate-errors");
        options.addArguments("--allow-insecure-localhost");
        // With the NONE strategy, navigation returns without waiting for the page to load, so
        // tests depend on the 15 second implicit wait to find elements.
        options.setPageLoadStrategy(PageLoadStrategy.NONE);
        driver = new ChromeDriver(options);

        manageDriver();
        return driver;
    }

    /**
     * A null browser throws NullPointerException at the switch. Every enum constant assigns a
     * driver, so manageDriver always gets a non-null one.
     */
    public static WebDriver getDriver(Browser browser) {
        // Only the latest driver is kept in the field. Quitting each returned driver is up to the
        // caller.
        // The field is cleared first, so a browser with no case leaves null rather than the
        // previous driver, and manageDriver then throws NullPointerException. Every enum constant
        // has a case, so default is reached only if a constant is added without one. A null
        // browser throws at the switch.
        driver = null;
        switch (browser) {
            case HEADLESS_CHROME:
                WebDriverManager.chromedriver().setup();
                /* Headless browser options */
                ChromeOptions optionsCRH = new ChromeOptions();
                optionsCRH.setAcceptInsecureCerts(true);
                optionsCRH.addArguments("headless");
                optionsCRH.addArguments("--remote-allow-origins=*");
                optionsCRH.addArguments("--ignore-certificate-errors");
                optionsCRH.addArguments("--allow-insecure-localhost");
                optionsCRH.setPageLoadStrategy(PageLoadStrategy.NONE);
                driver = new ChromeDriver(optionsCRH);
                break;

            case HEADLESS_EDGE:
                WebDriverManager.edgedriver().setup();
                /* Headless browser options */
                EdgeOptions optionsEGH = new EdgeOptions();
                optionsEGH.setAcceptInsecureCerts(true);
                optionsEGH.addArguments("--remote-allow-origins=*");
                // Edge takes "--headless=new" here, while Chrome uses "headless" and Firefox uses
                // the single-dash "-headless".
                optionsEGH.addArguments("--headless=new");
                driver = new EdgeDriver(optionsEGH);
                break;

                case HEADLESS_FIREFOX:
                    WebDriverManager.firefoxdriver().setup();
                    /* Headless browser options */
                    FirefoxOptions optionsFFH = new FirefoxOptions();
                    optionsFFH.setAcceptInsecureCerts(true);
                    optionsFFH.addArguments("-headless");
                    driver = new FirefoxDriver(optionsFFH);
                    break;


            case CHROME:
                WebDriverManager.chromedriver().setup();
                ChromeOptions optionsCR = new ChromeOptions();
                optionsCR.setAcceptInsecureCerts(true);
                // "--remote-allow-origins=*" lets the driver's DevTools websocket connect to the
                // browser from any origin.
                optionsCR.addArguments("--remote-allow-origins=*");
                optionsCR.addArguments("--ignore-certificate-errors");
                optionsCR.addArguments("--allow-insecure-localhost");
                driver = new ChromeDriver(optionsCR);
                break;

            case EDGE:
                WebDriverManager.edgedriver().setup();
                EdgeOptions optionsEG = new EdgeOptions();
                optionsEG.setAcceptInsecureCerts(true);
                optionsEG.addArguments("--remote-allow-origins=*");
                driver = new EdgeDriver(optionsEG);
                break;

            case FIREFOX:
                WebDriverManager.firefoxdriver().setup();
                FirefoxOptions optionsFF = new FirefoxOptions();
                optionsFF.setAcceptInsecureCerts(true);
                driver = new FirefoxDriver(optionsFF);
                break;

            case IE:
                WebDriverManager.iedriver().setup();
                InternetExplorerOptions optionsIE = new InternetExplorerOptions();
                optionsIE.setAcceptInsecureCerts(true);
                driver = new InternetExplorerDriver(optionsIE);
                break;

            // Gives the same headless Chrome as the no-argument getDriver, including the NONE page
            // load strategy.
            case DEFAULT:
                WebDriverManager.chromedriver().setup();
                /* Headless browser options */
                ChromeOptions options = new ChromeOptions();
                options.setAcceptInsecureCerts(true);
                options.addArguments("headless");
                options.addArguments("--remote-allow-origins=*");
                options.addArguments("--ignore-certificate-errors");
                options.addArguments("--allow-insecure-localhost");
                options.setPageLoadStrategy(PageLoadStrategy.NONE);
                driver = new ChromeDriver(options);
                break;

            default:
                break;
        }  // end of switch

        manageDriver();
        return driver;
    }  // end of getDriver method definition


    /**
     * Maximizing still sets a window size in headless mode. The implicit wait applies to every
     * element lookup, so a missing element takes 15 seconds to fail.
     */
    private static void manageDriver() {
        driver.manage().window().maximize();
        driver.manage().deleteAllCookies();
        // The implicit wait makes each element lookup retry for up to 15 seconds before failing,
        // and the page load timeout caps navigation at 15 seconds.
        driver.manage().timeouts().implicitlyWait(Duration.ofSeconds(15));
        driver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(15));
    }


} // end of class
