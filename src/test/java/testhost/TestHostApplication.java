package testhost;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A host application: the starter comes in through spring.factories.
 */
@SpringBootApplication
public class TestHostApplication {
}
