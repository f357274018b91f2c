import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** One JVM, one MIDlet: the start comes first and the exit last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, PurchaseTest.class })
public class AllTests {
}
