import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** One JVM, one MIDlet: the start comes first and the exit last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, PurchaseTest.class, MenuTest.class, StoryTest.class, FreePlayTest.class, ExitTest.class })
public class AllTests {
}
